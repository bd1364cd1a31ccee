package com.telsabex.xacute;

import java.util.Vector;

/*
 *	LayerManager collects the layers of a page,
 *	recording the extended style of each layer as it is added
 */
public final class LayerManager {
	public Vector<XLayer> layers;
	
	public LayerManager(int style) {
		layers = new Vector<XLayer>(8);
	}
	
	public void add(BaseManager main) {
	}
	
	public void addLayer(XLayer l, int exStyle, int id) {
		// The style is stored on the layer itself; PageView.onLayout reads its stretch and
		// alignment bits.
		l.exStyle = exStyle;
		layers.add(l);
	}
}
