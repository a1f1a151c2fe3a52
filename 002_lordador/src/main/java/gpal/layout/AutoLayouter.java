package gpal.layout;

import gpal.Arc;
import gpal.Entity;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Replication;
import gpal.SubstitutionTransition;

import java.util.Iterator;

/**
 * Gives a position to every entity that has none (those inlining creates), on a grid below the
 * positioned ones of its net; recurses into the replications of substitution transitions.
 */
public class AutoLayouter {

	private static final int STEP = 80;
	private static final int COLUMNS = 8;

	private Net net;

	public AutoLayouter(Net net) {
		this.net = net;
	}

	public void run() {
		layout(net);
	}

	private void layout(Net n) {
		int maxY = 0;
		for (Iterator<Entity> it = n.iterateChildren(); it.hasNext(); ) {
			Entity e = it.next();
			if (!(e instanceof Arc) && e.hasPos()) maxY = Math.max(maxY, e.getY());
		}
		int col = 0;
		int y = maxY + STEP;
		for (Iterator<Entity> it = n.iterateChildren(); it.hasNext(); ) {
			Entity e = it.next();
			if (e instanceof Arc) continue;
			if (!e.hasPos()) {
				e.setPos(STEP + col * STEP, y);
				if (e instanceof NestedNamedEntity) ((NestedNamedEntity) e).setLabelPos(0, -20);
				if (++col == COLUMNS) {
					col = 0;
					y += STEP;
				}
			}
			if (e instanceof SubstitutionTransition) {
				for (Iterator<Replication> rit = ((SubstitutionTransition) e).iterateReplications(); rit.hasNext(); ) {
					layout(rit.next());
				}
			}
		}
	}
}
