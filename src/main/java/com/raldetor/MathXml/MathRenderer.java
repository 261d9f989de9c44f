/*
 * Base of a tree of layout nodes built from MathML-like XML: parse reads a string with the DOM
 * parser, and create picks a subclass by tag name; each subclass builds its own children the same
 * way. Layout works in two passes: measure returns a box relative to the baseline origin (negative
 * top above it), and draw places the node at x,y inside a given box. Every node shares one root,
 * which is the node built with a null parent.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class MathRenderer {
	public MathRenderer root;
	public String id;
	private MathRenderer() {}
	/**
	 * Pixel spacing shared by the subclasses: GAP between horizontally adjacent items,
	 * FRACTION_OFFSET between a fraction rule and its parts, and FRACTION_PADDING added twice to a
	 * fraction's width.
	 */
	public static int GAP = 2, FRACTION_OFFSET = 3, FRACTION_PADDING=5;

	public abstract Rect measure(Paint paint);
	public abstract void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint);
	
	/**
	 * Measures first, so callers without a box draw the node at its own size.
	 */
	public void draw(float x, float y, View view, Canvas canvas, Paint paint){
		draw(x, y, measure(paint), view, canvas, paint);
	}

	public MathRenderer(Node node, MathRenderer parent) {
		if (parent == null) {
			root = this;
		} else {
			root = parent.root;
		}
		parseAttributes(node);
	}

	public static MathRenderer parse(String xml){
		MathRenderer result = null;
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(xml));
			final Document doc = builder.parse(source);
			// Any exception from parsing or from building the tree is logged and swallowed,
			// leaving null as the result.
			result = MathRenderer.create(doc.getFirstChild(), null);
		} catch (Exception ex) {
			Log.e("BodePlot","Xml Error"+ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}
	
	static MathRenderer create(Node node, MathRenderer parent) {
		MathRenderer result = null;
		// valueOf throws for any node name outside TagName, text nodes included, so the XML must
		// hold only these elements with no whitespace between them.
		switch (TagName.valueOf(node.getNodeName())) {
		case math:
			result = new MathRoot(node, parent);
			break;
		case mrow:
			result = new Row(node, parent);
			break;
		case mfrac:
			result = new Fraction(node, parent);
			break;
		case msub:
			result = new Subscript(node, parent);
			break;
		case msup:
			result = new Superscript(node, parent);
			break;
		case mo:
			result = new Operator(node, parent);
			break;
		case mn:
			result = new NumberNode(node, parent);
			break;
		case storebounds:
			result = new StoreBounds(node, parent);
			break;
		case mi:
			result = new Identifier(node,parent);
			break;
		default:
			break;
		} 
		return result;
	}

	enum AttrName {
		id, pos, kind, ind
	}

	enum TagName {
		math, mrow, mfrac, msub, msup, mo, mn, mi, storebounds
	} 
	
	public boolean isGroup(){
		return false;
	}
	
	void parseAttributes(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		for (int at = 0, len = attrs.getLength(); at < len; at++) {
			Node attr = attrs.item(at);
			AttrName attrName = AttrName.valueOf(attr.getNodeName());
			switch (attrName) {
			case id:
				this.id = attr.getNodeValue();
				((MathRoot)this.root).nodesById.put(this.id, this);
				break;
			default:
				break;
			}
		}
	}
}
