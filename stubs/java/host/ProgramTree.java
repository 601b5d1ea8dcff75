// Stand-in for the robot GUI host's program tree (written from the plug-in's calls): one subtree
// under each program node contribution, built from URCap program nodes.

package host;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ProgramTree implements ProgramModel, ProgramNodeFactory {

	private final Map<ProgramNodeContribution, Node> roots = new IdentityHashMap<ProgramNodeContribution, Node>();

	@Override
	public ProgramNodeFactory getProgramNodeFactory() {
		return this;
	}

	/** The (invisible) root of the contribution's subtree, made on first use. */
	@Override
	public synchronized TreeNode getRootTreeNode(ProgramNodeContribution contribution) {
		Node root = roots.get(contribution);
		if (root == null) {
			root = new Node(null);
			roots.put(contribution, root);
		}
		return root;
	}

	@Override
	public ProgramNode createURCapProgramNode(Class<? extends ProgramNodeService> serviceClass) {
		return new URCapNode(serviceClass);
	}

	/** A program node of one URCap program node service. */
	static class URCapNode implements ProgramNode {
		final Class<? extends ProgramNodeService> service;

		URCapNode(Class<? extends ProgramNodeService> service) {
			this.service = service;
		}
	}

	static class Node implements TreeNode {
		final ProgramNode programNode;
		private final List<TreeNode> children = new ArrayList<TreeNode>();
		private boolean locked;

		Node(ProgramNode programNode) {
			this.programNode = programNode;
		}

		@Override
		public synchronized TreeNode addChild(ProgramNode programNode) throws TreeStructureException {
			if (locked) {
				throw new TreeStructureException("The child sequence is locked");
			}
			Node child = new Node(programNode);
			children.add(child);
			return child;
		}

		/** A copy, so callers may remove children while going through it. */
		@Override
		public synchronized List<TreeNode> getChildren() {
			return new ArrayList<TreeNode>(children);
		}

		@Override
		public synchronized boolean removeChild(TreeNode child) {
			return children.remove(child);
		}

		@Override
		public synchronized void setChildSequenceLocked(boolean locked) {
			this.locked = locked;
		}
	}
}
