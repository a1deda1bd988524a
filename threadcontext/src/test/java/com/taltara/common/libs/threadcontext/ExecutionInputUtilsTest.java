/*
 * Checks how ExecutionInputUtils reads an input JSON of context and content. The flat context is
 * read as a chosen context type, and the content as a caller class with its validation constraints
 * enforced. Malformed, invalid or null input is refused.
 */
package com.taltara.common.libs.threadcontext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.taltara.common.exception.CleverMapsException;
import com.taltara.common.libs.threadcontext.dto.ExecutionInput;
import com.taltara.common.libs.threadcontext.dto.ProjectContext;

import javax.validation.constraints.NotNull;

import org.junit.jupiter.api.Test;

class ExecutionInputUtilsTest {

    public static class Content {
        @NotNull
        public String name;
    }

    /**
     * Puts the content beside the full context from ExecutionInputContextBuilderTest, so content
     * {} gives {"context":{...},"content":{}}.
     */
    private static String input(String content) {
        return "{\"context\":" + ExecutionInputContextBuilderTest.builderOfAllContexts().build()
                + ",\"content\":" + content + "}";
    }

    @Test
    void contextAndContentAreReadAsTheCallersTypes() {
        var executionInput = ExecutionInputUtils.readExecutionInput(input("{\"name\":\"x\"}"));

        // ProjectContext skips the request and account fields in the same flat object and picks up
        // projectId.
        assertEquals("project-1", ExecutionInputUtils.readInputContext(executionInput, ProjectContext.class).getProjectId());
        assertEquals("x", ExecutionInputUtils.readInputContent(executionInput, Content.class).name);
    }

    @Test
    void invalidInputIsRefused() {
        // Content {} leaves the @NotNull name null, which fails validation with this message.
        var ex = assertThrows(IllegalArgumentException.class,
                () -> ExecutionInputUtils.readInputContent(input("{}"), Content.class));
        assertEquals("Cannot validate input structure.", ex.getMessage());

        // Truncated JSON is refused by both the typed reader and the raw reader.
        assertThrows(IllegalArgumentException.class, () -> ExecutionInputUtils.readExecutionInput("{\"context\":"));
        assertThrows(IllegalArgumentException.class, () -> ExecutionInputUtils.readInputJson("{\"context\":"));
        // A null execution input fails with CleverMapsException, not IllegalArgumentException.
        assertThrows(CleverMapsException.class,
                () -> ExecutionInputUtils.readInputContent((ExecutionInput) null, Content.class));
    }
}
