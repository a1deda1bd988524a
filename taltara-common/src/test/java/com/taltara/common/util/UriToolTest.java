/*
 * Checks both UriTool classes. Endpoint constants expand with ids into /rest paths and into links
 * with a relation name, and uri2id returns the last path segment without the query. randomId gives
 * 16 characters starting with a letter, and fromValue rejects unknown endpoint names.
 */
package com.taltara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltara.common.rest.util.MdEndpoint;

import org.junit.jupiter.api.Test;

class UriToolTest {

    @Test
    void endpointsExpandToUrisAndLinks() {
        assertEquals("/rest/projects/p1", UriTool.id2uri(ProjectEndpoint.PROJECTS, "p1"));
        var link = UriTool.id2uriLink(ProjectEndpoint.ORGANIZATIONS, "o1");
        assertEquals("/rest/organizations/o1", link.getHref());
        // The relation is the singular of the endpoint: organization for organizations.
        assertEquals("organization", link.getRel().value());

        assertEquals("/rest/projects/p1/md/views/v1",
                com.taltara.common.rest.util.UriTool.id2uri(MdEndpoint.VIEW, "p1", "v1"));
        assertEquals("/rest/accounts/a1",
                com.taltara.common.rest.util.UriTool.id2uri(com.taltara.common.rest.util.ProjectEndpoint.ACCOUNTS, "a1"));
        // A collection link takes only the project id, and its relation is project, not the
        // endpoint name.
        var olderLink = com.taltara.common.rest.util.UriTool.id2uriLink(MdEndpoint.DASHBOARDS, "p1");
        assertEquals("/rest/projects/p1/md/dashboards", olderLink.getHref());
        assertEquals("project", olderLink.getRel().value());
    }

    @Test
    void uriGivesBackItsLastSegmentAndRandomIdsStartWithALetter() {
        // The query string is dropped before the last segment is taken.
        assertEquals("p1", UriTool.uri2id("http://host.example/rest/projects/p1?x=1"));
        assertEquals("p1", com.taltara.common.rest.util.UriTool.uri2id("http://host.example/rest/projects/p1"));

        for (String id : new String[] {UriTool.randomId(), com.taltara.common.rest.util.UriTool.randomId()}) {
            assertEquals(16, id.length());
            assertTrue(Character.isLetter(id.charAt(0)));
        }
    }

    @Test
    void unknownEndpointValuesAreRefused() {
        // fromValue matches the lowercase path segment, projects, not the constant's name.
        assertEquals(ProjectEndpoint.PROJECTS, ProjectEndpoint.fromValue("projects"));
        assertThrows(IllegalArgumentException.class, () -> ProjectEndpoint.fromValue("nope"));
        assertThrows(IllegalArgumentException.class, () -> MdEndpoint.fromValue("nope"));
    }
}
