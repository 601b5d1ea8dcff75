/*
 * Tests the tool that queues program nodes and builds them as children of its own node. The tool
 * belongs to a memory-test contribution over a program tree. Queued nodes enter the tree only when
 * createSubNodes runs, and a second tool on the same API sees none of them. The test also covers
 * removing the last child or a given child, clearing the subtree, and the locked flag of
 * createSubNodes.
 */
package com.sollebex.cappytoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollebex.smartlogger.impl.program_nodes.log.LogProgramNodeService;
import com.sollebex.smartlogger.impl.program_nodes.memorytest.MemoryTestProgramNodeContribution;
import com.sollebex.smartlogger.impl.program_nodes.memorytest.MemoryTestProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import host.ProgramTree;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProgramNodeFactoryToolTest {

	@Test
	void buildsAndTrimsTheSubtreeOfItsOwnNode() {
		// Both contributions share this API, and so one program tree. The second tool shows that
		// children are counted per node, not per tree.
		URCapAPI api = new URCapAPI(null, null, new ProgramTree());
		ProgramNodeFactoryTool tool = new MemoryTestProgramNodeContribution(api, new DataModel()).programNodeFactoryTool;
		ProgramNodeFactoryTool other = new MemoryTestProgramNodeContribution(api, new DataModel()).programNodeFactoryTool;

		tool.addURCapNode(MemoryTestProgramNodeService.class);
		tool.addURCapNode(LogProgramNodeService.class);
		tool.createSubNodes();
		tool.createSubNodes(); // the pending nodes were used up
		List<TreeNode> children = tool.getChildren();
		assertEquals(2, children.size());
		assertEquals(0, other.getChildren().size());

		assertTrue(tool.deleteLastChild());
		// The remaining child is the same object as the first one read, so only the last child was
		// removed.
		assertEquals(List.of(children.get(0)), tool.getChildren());

		tool.addStandardNode(tool.getProgramNodeFactory().createURCapProgramNode(LogProgramNodeService.class));
		tool.createSubNodes();
		assertEquals(2, tool.getChildren().size());
		tool.clearSubtree();
		assertEquals(0, tool.getChildren().size());
		// With no children left, deleteLastChild answers false rather than failing.
		assertFalse(tool.deleteLastChild());

		// a locked sequence takes no new child; unlocking lets the next ones in
		tool.addURCapNode(LogProgramNodeService.class);
		tool.createSubNodes(true);
		assertEquals(0, tool.getChildren().size());
		tool.addURCapNode(LogProgramNodeService.class);
		// Only one child results, so the node queued before the locked call was dropped rather
		// than kept for this call.
		tool.createSubNodes(false);
		assertEquals(1, tool.getChildren().size());
		assertTrue(tool.removeChild(tool.getChildren().get(0)));
		assertEquals(0, tool.getChildren().size());
	}
}
