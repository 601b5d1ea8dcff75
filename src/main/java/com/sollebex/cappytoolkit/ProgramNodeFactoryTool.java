package com.sollebex.cappytoolkit;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.ArrayList;
import java.util.List;

public class ProgramNodeFactoryTool {
	private URCapAPI api;
	private DataModel model;
	private ProgramNodeContribution current;

	/**
	 * Pending nodes. They enter the tree only when createSubNodes runs, which then empties this
	 * list.
	 */
	private ArrayList<ProgramNode> programNodes;
	private int childrens = 0;

	public ProgramNodeFactoryTool(URCapAPI api, ProgramNodeContribution parent) {
		this.api = api;
		this.current = parent;

		programNodes = new ArrayList<ProgramNode>();
	}

	/**
	 * 
	 * This functions adds a program node to the list of nodes that will be added
	 * as children
	 * 
	 * @param programNode from the URCapAPI see Class name's:
	 * 
	 *                         <p>
	 * 
	 *                         Templates: (com.ur.urcap.api.contribution.
	 *                         ProgramNodeService) </br>
	 *                         Common nodes: (com.ur.urcap.api.domain.program.
	 *                         nodes.ProgramNodeFactory) </br>
	 *                         Waypoints: (com.ur.urcap.api.domain.program.
	 *                         nodes.ProgramNodeFactory) </br>
	 *                         Structure nodes: (com.ur.urcap.api.domain.program.
	 *                         nodes.ProgramNodeFactory) </br>
	 *                         </p>
	 */
	public void addStandardNode(ProgramNode programNode) {
		programNodes.add(programNode);
	}

	/**
	 * 
	 * This functions add a new URCapNode to the ArrayList for the childrens
	 * 
	 * @param programNodeService
	 */
	public void addURCapNode(Class<? extends ProgramNodeService> programNodeService) {
		// The node is created right away but is attached only when createSubNodes runs.
		programNodes.add(getProgramNodeFactory().createURCapProgramNode(programNodeService));
	}

	/**
	 * 
	 * Everything stars with the root node, don't worry it's even invisible
	 * 
	 * @return the root tree node of the current program node
	 */
	public TreeNode getRoot() {
		ProgramModel programModel = api.getProgramModel();
		// The subtree root belongs to the parent contribution given to the constructor.
		return programModel.getRootTreeNode(current);
	}

	/**
	 * Clear the subtree because it'll be recreated.
	 */
	public void clearSubtree() {
		TreeNode root = getRoot();

		try {
			for (TreeNode child : root.getChildren()) {
				root.removeChild(child);
			}
		} catch (Exception e) {
			// Any failure while removing is only printed, so some children may remain.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Navigate the API to the program node factory
	 * 
	 * @return the program node factory
	 */
	public ProgramNodeFactory getProgramNodeFactory() {
		return api.getProgramModel().getProgramNodeFactory();
	}

	/**
	 * Adds the collected nodes to the subtree. We don't lock the
	 * subtree so we can add more nodes when needed
	 */
	public void createSubNodes() {
		TreeNode root = getRoot();
		createSubtree(root);
	}

	/**
	 * Create all the needed subnodes This need the value for lock or unlock. <br>
	 * <b>false</b> is <i>unlocked</i> <br>
	 * <b>true</b> is <i>locked</i> <br>
	 * <br>
	 * A additional-node can be added into a locked node, only if the definition is
	 * correct.
	 * 
	 * @param locked boolean value for lock or unlock
	 */
	public void createSubNodes(boolean locked) {
		TreeNode root = getRoot();
		// The lock state is set before the pending nodes are added.
		root.setChildSequenceLocked(locked);
		createSubtree(root);
	}

	/**
	 * 
	 * This function adds the collected nodes to the program tree and clears the
	 * collected list
	 * 
	 * @param root tree skeleton
	 */
	private void createSubtree(TreeNode root) {
		try {
			for (ProgramNode pn : programNodes) {
				// Stops at the first node the tree rejects. The nodes after it are not added.
				root.addChild(pn);
			}
		} catch (TreeStructureException e) {
			e.printStackTrace();
		}
		// Cleared even after a failure, so a later call never adds the same nodes again.
		programNodes.clear();
	}

	/*
	 * General Functions to Add or Remove from the Tree
	 * 
	 */

	/**
	 *
	 * Deletes the last created subnode.<br>
	 * <br>
	 * Process is reversed to the creation.
	 * 
	 * @return boolean value for verifying the process
	 */
	public boolean deleteLastChild() {
		boolean temp = false;
		try {
			List<TreeNode> treeNodeList = getRoot().getChildren();
			// An empty subtree returns false without calling removeChild.
			if (treeNodeList.size() > 0) {
				temp = getRoot().removeChild(treeNodeList.get(treeNodeList.size() - 1));
			}
			else {
				temp = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Removes selected Child from the Tree.<br>
	 * <br>
	 * Process is reversed to the creation.
	 * 
	 * @param treeNode
	 * @return boolean value for verifying the process
	 */
	public boolean removeChild(TreeNode treeNode) {
		boolean temp = false;
		try {
			temp = getRoot().removeChild(treeNode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Retrieving all the subnodes that are in a node.
	 * 
	 * @return list of nodes
	 */
	public List<TreeNode> getChildren() {
		return getRoot().getChildren();
	}

}
