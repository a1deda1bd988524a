/*
 * Checks that ExecutionInputContextBuilder merges the common, project and auth contexts into one
 * flat JSON object, with fields in that order. A builder with nothing set yields {}.
 */
package com.taltara.common.libs.threadcontext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taltara.common.libs.threadcontext.dto.AuthContext;
import com.taltara.common.libs.threadcontext.dto.CommonContext;
import com.taltara.common.libs.threadcontext.dto.ProjectContext;

import org.junit.jupiter.api.Test;

class ExecutionInputContextBuilderTest {

    /**
     * Shared with ExecutionInputUtilsTest, which embeds the built context as the context of an
     * input.
     */
    static ExecutionInputContextBuilder builderOfAllContexts() {
        var common = new CommonContext();
        common.setRequestId("request-1");
        var project = new ProjectContext();
        project.setProjectId("project-1");
        var auth = new AuthContext();
        auth.setAccountId("account-1");
        return new ExecutionInputContextBuilder().commonContext(common).projectContext(project).authContext(auth);
    }

    @Test
    void setContextsMergeIntoOneFlatObject() {
        assertEquals("{\"requestId\":\"request-1\",\"projectId\":\"project-1\",\"accountId\":\"account-1\"}",
                builderOfAllContexts().build().toString());
        assertEquals("{}", new ExecutionInputContextBuilder().build().toString());
    }
}
