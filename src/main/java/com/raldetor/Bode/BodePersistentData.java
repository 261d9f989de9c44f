/*
 * Holds the Bode screen's state: the edited transfer function, the current tab, the term
 * selection, the plot mode and the formula text size. initialize sets defaults, including tab 3
 * (the n and K tab) and no selection.
 */
package com.raldetor.Bode;

import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.Bode.transfer.TransferTerm;
import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

public class BodePersistentData extends PersistentData
{
	public enum PlotMode {
		Bode,
		Nyquist
	}
	
	private TransferFunction system;
	
	// Index of the currently shown tab
	int currentTab;
	
	// selected element from the system section
	public boolean selected;
	public TransferTerm selectedSection;
	/**
	 * -1 after initialize, meaning no term is selected.
	 */
	int selectedIndex;
	
	public PlotMode plotMode;
	
	// Formula text size
	float textSize;
	
	@Override
	public PersistentDataType getType()
	{
		return PersistentDataType.BodeMainPersistentData;
	}
	
	public void setTextSize(float value){
		textSize = value;
	}
	
	@Override
	public void initialize()
	{		
		system = new TransferFunction();
		
		currentTab = 3;
		
		selected = false;
		selectedSection = null;
		selectedIndex = -1;
		
		// The ordinal sets the spinner's first selection.
		plotMode = PlotMode.Bode;
	}
	
	// Getters and setters
	public float getTextSize(){
		return textSize;
	}
	
	TransferFunction getSystem() {
		return system;
	}
}
