/*
 * Checks the client's tag jobs against the seeded tags, instances and databases. The first test
 * creates, renames, imports, filters and deletes tags. The second puts tags on instances and
 * databases and takes them off again, and each change is followed by a read of the tagged
 * instances or databases.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.core.alerts.TagFilter;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.TagOptions;
import com.ixleria.core.tags.TagResource;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.TagDatabase;

import java.util.List;

import org.junit.jupiter.api.Test;

class TagJobsTest extends StandInFixture {
	/**
	 * Builds a Tag from just an id and a name; new tags use id 0.
	 */
	static Tag tag(int id, String name) {
		return of(Tag.class, "Id", id, "Name", name);
	}

	static List<String> names(List<Tag> tags) {
		return tags.stream().map(Tag::getName).toList();
	}

	static List<String> tagged(int tagId) throws RestException {
		return client.getTaggedInstances(tagId).stream().map(RestCoreInstance::getName).toList();
	}

	static List<String> taggedDatabases(int tagId) throws RestException {
		return client.getTaggedDatabases(tagId).stream().map(TagDatabase::getName).toList();
	}

	@Test
	void tagsAreCreatedImportedRenamedFoundAndDeleted() throws Exception {
		// addTags returns the created tags, so the id of the new tag is read from the result.
		Tag backup = client.addTags(List.of(of(CreateTag.class, "Name", "Backup"))).get(0);
		assertEquals("Backup", backup.getName());
		// A tag without a name is rejected; the async version below sends its 400 status to the
		// callback.
		assertThrows(RestException.class, () -> client.addTags(List.of(new CreateTag())));
		assertInstanceOf(RestResponse.class, async(cb -> client.addTagsAsync(List.of(tag(0, "Weekly")), cb)));
		RestException nameless = assertInstanceOf(RestException.class, async(cb -> client.addTagsAsync(List.of(new Tag()), cb)));
		assertEquals(400, nameless.getArgs()[0]);

		client.renameTag(List.of(of(RenameTag.class, "Id", backup.getId(), "Name", "Archive")));
		// The filter "arch" finds the renamed tag "Archive" regardless of case.
		assertEquals(List.of("Archive"), names(client.getFilteredTags(of(TagOptions.class, "Name", "arch"))));
		assertEquals(200, client.importTags(List.of(tag(0, "Production"), tag(0, "Nightly"))).getHttpReturnCode());
		// Importing "Production" again adds no duplicate: the three seed tags come first, then
		// Archive, Weekly and Nightly in the order they were added.
		assertEquals(List.of("Production", "Finance", "Test", "Archive", "Weekly", "Nightly"), names(client.getAllTags()));
		// The tag filters list the same names in the same order as the tags.
		assertEquals(names(client.getAllTags()), client.getTagFilters().stream().map(TagFilter::getName).toList());

		client.deleteTags(List.of(backup));
		assertFalse(names(client.getAllTags()).contains("Archive"));
		// Deleting a tag that is already gone raises RestException.
		assertThrows(RestException.class, () -> client.deleteTags(List.of(backup)));
	}

	@Test
	void tagsArePutOnAndTakenOffInstancesAndDatabases() throws Exception {
		assertEquals(List.of("sales-db", "hr-db"), tagged(1));
		assertEquals(List.of("Orders", "Payroll"), taggedDatabases(2));
		// Adding tag 2 to instance 3 puts test-db next to sales-db, and removing it leaves
		// sales-db alone.
		client.addTagsToInstance(3, List.of(tag(2, "Finance")));
		assertEquals(List.of("sales-db", "test-db"), tagged(2));
		client.removeTagsFromInstance(3, List.of(tag(2, "Finance")));
		assertEquals(List.of("sales-db"), tagged(2));
		// Setting the tags of instance 2 replaces them all: hr-db leaves tag 1 and joins tag 3.
		client.setInstanceTags(2, List.of(tag(3, "Test")));
		assertEquals(List.of("sales-db"), tagged(1));
		assertEquals(List.of("hr-db", "test-db"), tagged(3));
		// All three seeded instances come back, not only the ids "2" and "3" that were passed.
		assertEquals(List.of("sales-db", "hr-db", "test-db"),
				client.syncFilteredInstances(List.of("2", "3")).stream().map(RestCoreInstance::getName).toList());

		TagResource resource = of(TagResource.class, "TagId", 3, "InstanceIds", List.of(1), "DatabaseIds", List.of(2));
		// A single resource adds both an instance and a database to tag 3, and
		// deleteInstanceAssociatedWithTag later removes both of them.
		client.addResourcesToTag(resource);
		assertEquals(List.of("sales-db", "hr-db", "test-db"), tagged(3));
		assertEquals(List.of("Customers"), taggedDatabases(3));
		client.deleteInstanceAssociatedWithTag(resource);
		assertEquals(List.of("hr-db", "test-db"), tagged(3));
		assertEquals(List.of(), taggedDatabases(3));
		resource.setTagId(99);
		// With the unknown tag id 99, both adding and removing resources fail.
		assertThrows(RestException.class, () -> client.addResourcesToTag(resource));
		assertThrows(RestException.class, () -> client.deleteInstanceAssociatedWithTag(resource));
	}
}
