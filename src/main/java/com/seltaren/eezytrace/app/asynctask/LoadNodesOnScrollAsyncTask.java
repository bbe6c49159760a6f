package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.EezyGedAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;

import java.util.List;

/**
 * LoadNodes.
 */
public class LoadNodesOnScrollAsyncTask extends AsyncTask<Void, Void, List<Node>> {

	/**
	 * Loads one page of child nodes of a parent node and appends it to the adapter.
	 */
	private static final Logger mLogger = Logger.getLogger(LoadNodesOnScrollAsyncTask.class);

	private Node fatherNode;

	private EezyGedAdapter mAdapter;

	/**
	 * This is a primitive long, so -1 is the only end marker, and a null offset cannot be passed.
	 */
	private long offset;

	private Handler handler = null;

	public LoadNodesOnScrollAsyncTask(Node fatherNode, EezyGedAdapter adapter, long offset) {
		super();
		this.offset = offset;
		this.fatherNode = fatherNode;
		this.mAdapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<Node> doInBackground(Void... params) {
		List<Node> nodes = null;
		try {
			// A database error leaves the result null, which the post step treats as the end of
			// the list.
			nodes = NodeDAO.getInstance().findChildren(fatherNode, offset, Constants.LOAD_LIMIT);
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return nodes;
	}

	@Override
	protected void onPostExecute(final List<Node> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	/**
	 * Update the adapter after a pagination.
	 * 
	 * @param nodes
	 *            New nodes to add to the adapter.
	 */
	private synchronized void reloadAdapter(List<Node> nodes) {
		if (nodes != null && !nodes.isEmpty()) {
			// Appending before notifying lets the list show the new page at once.
			mAdapter.addAll(nodes);
			mAdapter.notifyDataSetChanged();
			offset = offset + Constants.LOAD_LIMIT;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			// The next offset is sent boxed in obj rather than in arg2, so the receiver must read
			// it from obj.
			msg.obj = offset;
			msg.arg1 = nodes != null ? nodes.size() : 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Return the handler notified at the end of each load.
	 * 
	 * @return Handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Set the handler notified at the end of each load.
	 * 
	 * @param handler
	 *            to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
