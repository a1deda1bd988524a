/*
 * Gathers up to three optional context objects through chained setters, then flattens each
 * non-null one into one JSON object by converting it to a tree and merging its top-level fields in
 * common, project, auth order.
 */
package com.taltara.common.libs.threadcontext;

import com.taltara.common.libs.threadcontext.dto.AuthContext;
import com.taltara.common.libs.threadcontext.dto.CommonContext;
import com.taltara.common.libs.threadcontext.dto.ProjectContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class ExecutionInputContextBuilder {
    /**
     * One static mapper, shared by every builder instance, does all the object-to-tree conversion.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    private CommonContext commonContext;
    private ProjectContext projectContext;
    private AuthContext authContext;

    public ExecutionInputContextBuilder commonContext(CommonContext commonContext) {
        this.commonContext = commonContext;
        return this;
    }

    public ExecutionInputContextBuilder projectContext(ProjectContext projectContext) {
        this.projectContext = projectContext;
        return this;
    }

    public ExecutionInputContextBuilder authContext(AuthContext authContext) {
        this.authContext = authContext;
        return this;
    }

    public JsonNode build() {
        // With no context set, the result is an empty object rather than null.
        ObjectNode contextJson = mapper.createObjectNode();
        if (commonContext != null) {
            ObjectNode commonContextJson = mapper.valueToTree(commonContext);
            // setAll copies top-level fields only, so a later context overwrites a same-named
            // field: if common and auth both hold "userId", auth's value remains.
            contextJson.setAll(commonContextJson);
        }
        if (projectContext != null) {
            ObjectNode projectContextJson = mapper.valueToTree(projectContext);
            contextJson.setAll(projectContextJson);
        }
        if (authContext != null) {
            ObjectNode authContextJson = mapper.valueToTree(authContext);
            contextJson.setAll(authContextJson);
        }
        return contextJson;
    }
}
