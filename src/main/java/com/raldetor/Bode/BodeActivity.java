/*
 * Provides the shared screen for editing a transfer function, which has a gain K, a power n of s,
 * and first- and second-order terms on the numerator or denominator side. It renders that function
 * as a formula and passes plotting to subclasses through plotBode and plotNyquist. bindViews must
 * run first, since it inflates the layout and fills the view and id fields; initialize,
 * bindListeners and bindPlotListener all read those fields. Every edit changes system in place and
 * then re-renders it through refreshBodePlot. A touch on a term of the formula stores a selection
 * in getState(), and showSelectedSection reads it back to fill the input fields and enable the
 * modify and delete buttons.
 */
package com.raldetor.Bode;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.raldetor.MathXml.StoreBounds;
import com.raldetor.MathXml.xmlFormulaRender;
import com.raldetor.Bode.transfer.FirstOrderTerm;
import com.raldetor.Bode.transfer.SecondOrderTerm;
import com.raldetor.Bode.transfer.Side;
import com.raldetor.Bode.transfer.TermType;
import com.raldetor.Bode.transfer.TransferFunction;

public abstract class BodeActivity extends Activity {
	
	/**
	 * Stays null until setupTabs runs; onSaveInstanceState checks for null before reading it.
	 */
	TabHost tabHost;
	TabSpec tabSpecExample;
	TabSpec tabSpecFirstOrder;
	TabSpec tabSpecSecondOrder;
	TabSpec tabSpecNandK;
	
	public OnClickListener plotClickListener;
	public OnClickListener setParamClickListener;
	public OnClickListener tauClickListener;
	public OnClickListener secondOrderClickListener;
	public OnTouchListener plotTouchListener;
	
	/**
	 * The transfer function being edited, taken from the state in initialize; every listener
	 * changes this object directly.
	 */
	TransferFunction system;
	
	/**
	 * Only initialize assigns this; other methods call getState() again instead of reading it.
	 */
	BodePersistentData state;
	
	/**
	 * The id fields are filled in bindViews and compared with v.getId(), so one listener can route
	 * clicks from several views; setupTabs reads idTabHost and idTab1 to idTab4.
	 */
	protected int idSetK;
	protected int idSetN;
	protected int idPlot;
	protected int idNumTau;
	protected int idDenTau;
	protected int idAddTau;
	protected int idDeleteTau;
	protected int idModifyTau;
	protected int idNumSecondOrder;
	protected int idDenSecondOrder;
	protected int idAddSecondOrder;
	protected int idDeleteSecondOrder;
	protected int idModifySecondOrder;
	protected int idTabHost;
	protected int idTab1;
	protected int idTab2;
	protected int idTab3;
	protected int idTab4;
	protected Button plotButton;
	protected Button setKButton;
	protected Button setNButton;
	protected Button addTauButton;
	protected Button modifyTauButton;
	protected Button deleteTauButton;
	protected Button addSecondOrderButton;
	protected Button modifySecondOrderButton;
	protected Button deleteSecondOrderButton;
        protected xmlFormulaRender exampleRender;
	protected xmlFormulaRender bodeRender;
        protected EditText kEdit;
        protected EditText nEdit;
        protected EditText tauEdit;
        protected EditText csiEdit;
        protected EditText omegaEdit;
        protected TextView tauLabel;
        protected TextView csiLabel;
        protected xmlFormulaRender omegaRender;
        protected RadioButton numTauRadio;
        protected RadioButton denTauRadio;
        protected RadioButton numSecondOrderRadio;
        protected RadioButton denSecondOrderRadio;
    	protected Spinner graphSpinner;
	
    /**
     * Tabs are added in a fixed order: Example, first order, second order, n and K. The touch
     * listener's setCurrentTab(1) and setCurrentTab(2), and the stored currentTab, depend on those
     * positions.
     */
    private void setupTabs() {
    	tabHost = (TabHost) findViewById(idTabHost);
    	// A TabHost found by id must have setup() called before tabs are added.
    	tabHost.setup();
    	tabSpecExample = tabHost.newTabSpec("Example");
    	tabSpecExample.setContent(idTab1);
    	tabSpecExample.setIndicator(getString(R.string.ExampleTab));
    	tabSpecFirstOrder = tabHost.newTabSpec("1st order");
    	tabSpecFirstOrder.setIndicator(getString(R.string.FirstOrderTab));
    	tabSpecFirstOrder.setContent(idTab2);
    	tabSpecSecondOrder = tabHost.newTabSpec("2nd order");
    	tabSpecSecondOrder.setIndicator(getString(R.string.SecondOrderTab));
    	tabSpecSecondOrder.setContent(idTab3);
    	tabSpecNandK = tabHost.newTabSpec("n and K");
    	tabSpecNandK.setIndicator(getString(R.string.NandKTab));
    	tabSpecNandK.setContent(idTab4);
    	tabHost.addTab(tabSpecExample);
    	tabHost.addTab(tabSpecFirstOrder);
    	tabHost.addTab(tabSpecSecondOrder);
    	tabHost.addTab(tabSpecNandK);
        // halve tab height
    	for (int i=0;i<tabHost.getTabWidget().getChildCount();i++) { 
    		// Each tab indicator's height is cut in half and truncated to an int, so a height of
    		// 65 becomes 32.
    		ViewGroup.LayoutParams layoutParams = tabHost.getTabWidget().getChildAt(i).getLayoutParams(); 
    		layoutParams.height = (int) (layoutParams.height*0.5);
    	}
    	// Restored only after all four tabs exist, so any stored index from 0 to 3 is valid.
    	tabHost.setCurrentTab(BodeActivity.getState().currentTab);
    }
    
    // Method checking if some second order term has a damping close to zero
	private boolean hasNearZeroParameter() {
		for (Side s : Side.values()) {
			int secondOrderCount = system.secondOrderCount(s);
			SecondOrderTerm term;
			for (int i = 0; i < secondOrderCount; ++i) {
				term = system.getSecondOrder(i, s);
				if (Math.abs(term.getDamping()) < 0.01) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops the selection flag and disables modify and delete, so those buttons can't act on a
	 * stored index that no longer matches a term. selectedIndex and selectedSection keep their old
	 * values, and the K and n fields are left untouched.
	 */
	private void clearInputs() {
		BodeActivity.getState().selected = false;
		tauEdit.setText("");
		modifyTauButton.setEnabled(false);
		deleteTauButton.setEnabled(false);
		
		csiEdit.setText("");
		omegaEdit.setText("");
		modifySecondOrderButton.setEnabled(false);
		deleteSecondOrderButton.setEnabled(false);
	}

	/**
	 * Each call builds a new BodePersistentData and returns what register() gives back. Selection
	 * fields written by the touch listener are read again through a fresh getState() call, not
	 * through the state field.
	 */
	public static BodePersistentData getState() {
		return (BodePersistentData)new BodePersistentData().register();
	}

	
	
    /**
     * The touch listener hit-tests the bounds of this rendered formula, so it is re-rendered after
     * every change to system; the Bode and Nyquist plot data are dropped so the next plot reflects the
     * change.
     */
    private void refreshBodePlot(){
    	// update transfer function
    	bodeRender.setXml(system.toMathML());
    	bodeRender.invalidate();
    	// invalidate plot
    	BodePlotData.invalidate();
    	new NyquistPlotData().unregister();
	}

	/**
	 * Does nothing unless the selection flag is set. Otherwise it loads the selected term, checks
	 * the matching side radio, sets the symbol labels and fills the edit fields. It enables only
	 * the modify and delete buttons for that term's kind.
	 */
	private void showSelectedSection()
	{
		// GET selected control
		BodePersistentData state = BodeActivity.getState();
		if(state.selected)
		{
			Side side = state.selectedSection.getSide();
			int index = state.selectedIndex;
			// check element type
			switch (state.selectedSection.getType()) {
			case FIRSTORDER:
				// fetch the section
				FirstOrderTerm firstOrder = system.getFirstOrder(index, side);
				// set the correct radio button
				switch (side) {
				case NUM:
					numTauRadio.setChecked(true);
					denTauRadio.setChecked(false);
					tauLabel.setText("T");
					break;
				case DEN:
					denTauRadio.setChecked(true);
					numTauRadio.setChecked(false);
					tauLabel.setText("τ");
					break;
				default:
					break;
				}
				// show data
				tauEdit.setText(Double.toString(firstOrder.getTimeConstant()));
				//activate used buttons
				modifyTauButton.setEnabled(true);
				deleteTauButton.setEnabled(true);
				modifySecondOrderButton.setEnabled(false);
				deleteSecondOrderButton.setEnabled(false);
				break;
			case SECONDORDER:
				SecondOrderTerm secondOrder = system.getSecondOrder(index, side);
				switch (side) {
				case NUM:
					numSecondOrderRadio.setChecked(true);
					denSecondOrderRadio.setChecked(false);
					csiLabel.setText("ζ");
					// Numerator second-order terms use ρn and denominator terms use ωn, matching
					// the example formula.
					omegaRender.setXml("<math><msub><mi>&#x03c1;</mi><mi>n</mi></msub></math>");
					break;
				case DEN:
					numSecondOrderRadio.setChecked(false);
					denSecondOrderRadio.setChecked(true);
					csiLabel.setText("ξ");
					omegaRender.setXml("<math><msub><mi>&#x03c9;</mi><mi>n</mi></msub></math>");
					break;
				default:
					break;
				}
				csiEdit.setText(Double.toString(secondOrder.getDamping()));
				omegaEdit.setText(Double.toString(secondOrder.getFrequency()));
				//activate used buttons
				modifySecondOrderButton.setEnabled(true);
				deleteSecondOrderButton.setEnabled(true);
				modifyTauButton.setEnabled(false);
				deleteTauButton.setEnabled(false);
				break;
			default:
				break;
			}
		}
	}

	protected abstract void plotBode();

	/**
	 * Sets up data and renders. It reads tauLabel and other views, so bindViews must have run
	 * first. setupTabs runs after the renders are prepared, and the stored selection is shown
	 * last.
	 */
	public void initialize(Bundle icicle)
	{
		// Data initialization
		state = getState();
		
		system = state.getSystem();
		
		// Set formula text size in memory
		float textSize = tauLabel.getTextSize();
		// The label size is saved in the state through a fresh getState() call, not through the
		// state field.
		BodeActivity.getState().setTextSize(textSize);
		
		// Initialize formulas renders on the screen
		bodeRender.setTextSize(textSize*0.8f);
		bodeRender.setXml(system.toMathML());
                
		omegaRender.setTextSize(textSize);
		// Starts with the ωn symbol no matter which radio is checked; showSelectedSection or a
		// radio click can change it later.
		String omegaMathml = "<math><msub><mi>&#x03c9;</mi><mi>n</mi></msub></math>";
		omegaRender.setXml(omegaMathml);
		
		exampleRender.setTextSize(textSize*0.8f);
		// A fixed template naming the parameters the tabs edit: K, T, ζ and ρn on the numerator,
		// and s to the n, τ, ξ and ωn on the denominator. It is not built from system.
		String exampleMathml = 	"<math><mrow>" +
								  "<mrow>" +
								    "<mi>G</mi>" +
								    "<mo>(</mo>" +
								    "<mi>s</mi>" +
								    "<mo>)</mo>" +
								    "<mo>=</mo>" +
								    "<mi>K</mi>" +
								  "</mrow>" +
								  "<mfrac>" +
								  "<mrow>" +
								  "<mo>(</mo>" +
								  "<mn>1</mn>" +
								  "<mo>+</mo>" +
								  "<mi>T</mi>" +
								  "<mo>&#x00B7;</mo>" +
								  "<mi>s</mi>" +
								  "<mo>)</mo>" +
								  "<mo>(</mo>" +
								    "<mn>1</mn>" +
								    "<mo>+</mo>" +
								    "<mfrac>" +
								        "<mrow>" +
								        "<mn>2</mn>" +
								        "<mo>&#x00B7;</mo>" +
								        "<mi>&#x03B6;</mi>" +
								        "<mo>&#x00B7;</mo>" +
								        "<mi>s</mi>" +
								        "</mrow>" +
								        "<msub>" +
								          "<mi>&#x03c1;</mi>" +
								          "<mi>n</mi>" +
								        "</msub>" +
								    "</mfrac>" +
								    "<mo>+</mo>" +
								    "<mfrac>" +
								        "<msup>" +
								          "<mi>s</mi>" +
								          "<mn>2</mn>" +
								        "</msup>" +
								        "<msup>" +
								          "<msub>" +
								            "<mi>&#x03c1;</mi>" +
								            "<mi>n</mi>" +
								          "</msub>" +
								          "<mn>2</mn>" +
								        "</msup>" +
								    "</mfrac>" +
								  "<mo>)</mo>" +
								  "</mrow>" +
								  "<mrow>" +
								    "<msup>" +
								      "<mi>s</mi>" +
								      "<mi>n</mi>" +
								    "</msup>" +
								    "<mo>(</mo>" +
								    "<mn>1</mn>" +
								    "<mo>+</mo>" +
								    "<mi>&#x03c4;</mi>" +
								    "<mo>&#x00B7;</mo>" +
								    "<mi>s</mi>" +
								    "<mo>)</mo>" +
								    "<mo>(</mo>" +
								      "<mn>1</mn>" +
								      "<mo>+</mo>" +
								      "<mfrac>" +
								        "<mrow>" +
								          "<mn>2</mn>" +
								          "<mo>&#x00B7;</mo>" +
								          "<mi>&#x03be;</mi>" +
								          "<mo>&#x00B7;</mo>" +
								          "<mi>s</mi>" +
								        "</mrow>" +
								        "<msub>" +
								          "<mi>&#x03c9;</mi>" +
								          "<mi>n</mi>" +
								        "</msub>" +
								      "</mfrac>" +
								      "<mo>+</mo>" +
								      "<mfrac>" +
								          "<msup>" +
								            "<mi>s</mi>" +
								            "<mn>2</mn>" +
								          "</msup>" +
								          "<msup>" +
								            "<msub>" +
								              "<mi>&#x03c9;</mi>" +
								              "<mi>n</mi>" +
								            "</msub>" +
								            "<mn>2</mn>" +
								          "</msup>" +
								      "</mfrac>" +
								    "<mo>)</mo>" +
								  "</mrow>" +
								  "</mfrac>" +
								"</mrow></math>";
		exampleRender.setXml(exampleMathml);

		// Create and set up Tab elements
        setupTabs();
        
        // Display selected section data
        showSelectedSection();
	}
	
	/**
	 * Shows the text in an alert dialog that has no buttons.
	 */
	public void showMessage(String message){
		AlertDialog.Builder dlgAlert;  
		dlgAlert = new AlertDialog.Builder(this);
		
		dlgAlert.setMessage(message);
		dlgAlert.create().show();
	}
	
	protected abstract void plotNyquist();

	/**
	 * Inflates R.layout.main and caches every view and id the other methods use; it must run
	 * before initialize and before both binder methods.
	 */
	public void bindViews()
    {
    	setContentView(R.layout.main);
    	
        plotButton =(Button)findViewById(R.id.buttonPlot);
        setKButton = (Button) findViewById(R.id.buttonSetK);
        kEdit = (EditText) findViewById(R.id.editK);
        setNButton = (Button) findViewById(R.id.buttonSetn);
        nEdit = (EditText) findViewById(R.id.editn);
        numTauRadio = (RadioButton) findViewById(R.id.radioNumTau);
        denTauRadio = (RadioButton) findViewById(R.id.radioDenTau);
        tauLabel = (TextView) findViewById(R.id.tauTextView);
        tauEdit = (EditText) findViewById(R.id.editTau);
        addTauButton = (Button) findViewById(R.id.buttonAddTau);
        modifyTauButton = (Button) findViewById(R.id.buttonModifyTau);
        deleteTauButton = (Button) findViewById(R.id.buttonDeleteTau);
        numSecondOrderRadio = (RadioButton) findViewById(R.id.radioNumSecondOrder);
        denSecondOrderRadio = (RadioButton) findViewById(R.id.radioDenSecondOrder);
        csiEdit = (EditText) findViewById(R.id.editCsi);
        omegaEdit = (EditText) findViewById(R.id.editOmegan);
        csiLabel = (TextView) findViewById(R.id.csiTextView);
        omegaRender = (xmlFormulaRender) findViewById(R.id.formulaRenderOmegan);
        addSecondOrderButton = (Button) findViewById(R.id.buttonAddSecondOrder);
        modifySecondOrderButton = (Button) findViewById(R.id.buttonModifySecondOrder);
        deleteSecondOrderButton = (Button) findViewById(R.id.buttonDeleteSecondOrder);
    	graphSpinner = (Spinner) findViewById(R.id.graphSelectSpinner);
        exampleRender = (xmlFormulaRender) findViewById(R.id.ExampleXmlFormulaRender);
        bodeRender = (xmlFormulaRender) findViewById(R.id.BodeXmlFormulaRender);
        
        // Assign IDs
        idSetK = R.id.buttonSetK;
        idSetN = R.id.buttonSetn;
    	idPlot = R.id.buttonPlot;
    	idNumTau = R.id.radioNumTau;
    	idDenTau = R.id.radioDenTau;
    	idAddTau = R.id.buttonAddTau;
    	idDeleteTau = R.id.buttonDeleteTau;
    	idModifyTau = R.id.buttonModifyTau;
    	idNumSecondOrder = R.id.radioNumSecondOrder;
    	idDenSecondOrder = R.id.radioDenSecondOrder;
    	idAddSecondOrder = R.id.buttonAddSecondOrder;
    	idDeleteSecondOrder = R.id.buttonDeleteSecondOrder;
    	idModifySecondOrder = R.id.buttonModifySecondOrder;
    	idTabHost = R.id.tabhost;
    	idTab1 = R.id.tab1;
    	idTab2 = R.id.tab2;
    	idTab3 = R.id.tab3;
    	idTab4 = R.id.tab4;
    }
    
    /**
     * Creates the edit listeners and the formula touch listener and attaches them. It also fills
     * the plot-kind spinner from R.array.plot_kinds.
     */
    public void bindListeners(){
    	
    	// CLICK LISTENERS
    	
    	setParamClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both the K and n buttons, told apart by view id.
				int id = v.getId();
				if (id == idSetK) {
					// read the value of K
					String dStr = kEdit.getText().toString();
					try {
						// Double.valueOf throws NumberFormatException for text such as "" or
						// "abc". That is caught before setGain, so system and the formula stay
						// unchanged.
						system.setGain(Double.valueOf(dStr));
						refreshBodePlot();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
				if (id == idSetN) {
					// read the value of n
					String dStr = nEdit.getText().toString();
					try {
						// Integer.valueOf accepts only whole-number text, so "2.0" brings up the
						// format message.
						system.setMonomialPower(Integer.valueOf(dStr));
						refreshBodePlot();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
			}
		};
    	
    	tauClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Radio clicks only switch the label: T for the numerator, τ for the denominator.
				if (id == idNumTau){
					tauLabel.setText("T");
				}
				if (id == idDenTau){
					tauLabel.setText("τ");
				}
				if (id == idAddTau) {
					try {
						Double tau = Double.valueOf(tauEdit.getText().toString());
						// Zero is refused before anything changes; "0", "0.0" and "-0" all compare
						// equal to 0.
						if (tau.doubleValue() == 0) {
							showMessage(getString(R.string.TTauZeroError));
							return;
						}
						// Each radio is checked on its own. If neither is checked, nothing is
						// added, but the refresh and clearing still happen.
						if (numTauRadio.isChecked()) {
							system.addFirstOrder(tau, Side.NUM);
						}
						if (denTauRadio.isChecked()) {
							system.addFirstOrder(tau, Side.DEN);
						}
						refreshBodePlot();
						clearInputs();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
				
				// Uses the stored index and the side of the stored term. The button is enabled
				// only while showSelectedSection has shown a first-order selection. Afterwards the
				// selection is cleared because that index no longer points to the deleted term.
				if (id == idDeleteTau) {
					// GET selected control
					BodePersistentData state = BodeActivity.getState();
					// remove the section calling the proper method
					system.removeFirstOrder(state.selectedIndex, state.selectedSection.getSide());
					// refresh and reset selection
					refreshBodePlot();
					clearInputs();
				}
				
				// Unlike add and delete, this keeps the selection, so the same term can be edited
				// again.
				if (id == idModifyTau) {
					// GET selected control
					BodePersistentData state = BodeActivity.getState();
					try {
						Double tau = Double.valueOf(tauEdit.getText().toString());
						if (tau.doubleValue() == 0) {
							showMessage(getString(R.string.TTauZeroError));
							return;
						}
						// redefine tau value by calling the proper method
						system.setFirstOrder(tau, state.selectedIndex, state.selectedSection.getSide());
						// refresh
						refreshBodePlot();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
			}
		};
		
		secondOrderClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == idNumSecondOrder){
					csiLabel.setText("ζ");
					omegaRender.setXml("<math><msub><mi>&#x03c1;</mi><mi>n</mi></msub></math>");
				}
				if (id == idDenSecondOrder){
					csiLabel.setText("ξ");
					omegaRender.setXml("<math><msub><mi>&#x03c9;</mi><mi>n</mi></msub></math>");
				}
				// Only ωn is checked for zero. Zero damping is accepted here but later blocks the
				// Nyquist plot.
				if (id == idAddSecondOrder) {
					try {
						Double omegaN = Double.valueOf(omegaEdit.getText().toString());
						if (omegaN.doubleValue() == 0) {
							showMessage(getString(R.string.OmegaRoZeroError));
							return;
						}
						if (numSecondOrderRadio.isChecked()) {
							// The damping text is parsed inside the same try, so invalid damping
							// brings up the format message before system changes.
							system.addSecondOrder(Double.valueOf(csiEdit.getText().toString()), omegaN , Side.NUM);
						}
						if (denSecondOrderRadio.isChecked()) {
							system.addSecondOrder(Double.valueOf(csiEdit.getText().toString()), omegaN , Side.DEN);
						}
						refreshBodePlot();
						clearInputs();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
				
				if (id == idDeleteSecondOrder) {
					// GET selected control
					BodePersistentData state = BodeActivity.getState();
					// remove the section calling the proper method
					system.removeSecondOrder(state.selectedIndex, state.selectedSection.getSide());
					// refresh and reset selection
					refreshBodePlot();
					clearInputs();
				}
				
				if (id == idModifySecondOrder) {
					// GET selected control
					BodePersistentData state = BodeActivity.getState();
					try {
						Double omegaN = Double.valueOf(omegaEdit.getText().toString());
						if (omegaN.doubleValue() == 0) {
							showMessage(getString(R.string.OmegaRoZeroError));
							return;
						}
						// redefine csi and omega values by calling the proper method
						system.setSecondOrder(Double.valueOf(csiEdit.getText().toString()), 
								omegaN, 
								state.selectedIndex, state.selectedSection.getSide());
						// refresh
						refreshBodePlot();
					} catch (NumberFormatException e) {
						showMessage(getString(R.string.UnrecognizedNumberFormat));
					}
				}
			}
		};
		
		// TOUCH LISTENERS
		
		plotTouchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial press is handled. Returning false leaves the event unconsumed,
				// so the view's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					
					Log.i("Bode", "Coordinates=x" + Float.toString(x) + "  y=" + Float.toString(y));
					xmlFormulaRender r = (xmlFormulaRender) v;
					int count = r.getNumBounds();
					boolean found = false;
					StoreBounds el;
					// Stops at the first stored bound that contains the point, after truncating
					// the coordinates; for example, x=12.7 is tested as 12.
					for (int i = 0; !found && (i < count); ++i) {
						el = r.getBound(i);
						if (el.getBounds().contains((int)x,(int)y)) {
							
							found = true;
							// These attributes come from the rendered MathML. Their text must
							// exactly match a Side or TermType constant name, or valueOf throws
							// IllegalArgumentException.
							Side side = Side.valueOf(el.getAttribute("pos"));
							TermType type = TermType.valueOf(el.getAttribute("kind"));
							int pos = Integer.valueOf(el.getAttribute("ind"));
							
							BodePersistentData state = BodeActivity.getState();
							state.selected = true;
							state.selectedIndex = pos;

							// Positions 1 and 2 are the first-order and second-order tabs in the
							// order setupTabs adds them.
							switch (type) {
							case FIRSTORDER:
								tabHost.setCurrentTab(1);
								// The stored term object gives the side and kind later, and
								// selectedIndex gives its position within that side.
								state.selectedSection = system.getFirstOrder(pos, side);
								break;
							case SECONDORDER:
								tabHost.setCurrentTab(2);
								state.selectedSection = system.getSecondOrder(pos, side);
								break;
							default:
								break;
							}
							
							// Called after the state fields are written, since it reads them back
							// through getState().
							showSelectedSection();
						}
					}
				}
				return false;
			}
		};
		
		// ASSIGN LISTENERS TO VIEWS
		
		setKButton.setOnClickListener(setParamClickListener);
        setNButton.setOnClickListener(setParamClickListener);
        numTauRadio.setOnClickListener(tauClickListener);
        denTauRadio.setOnClickListener(tauClickListener);
        addTauButton.setOnClickListener(tauClickListener);
        modifyTauButton.setOnClickListener(tauClickListener);
        deleteTauButton.setOnClickListener(tauClickListener);
        numSecondOrderRadio.setOnClickListener(secondOrderClickListener);
        denSecondOrderRadio.setOnClickListener(secondOrderClickListener);
        addSecondOrderButton.setOnClickListener(secondOrderClickListener);
        modifySecondOrderButton.setOnClickListener(secondOrderClickListener);
        deleteSecondOrderButton.setOnClickListener(secondOrderClickListener);
    	
        // Configure dropdown menus
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.plot_kinds, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        graphSpinner.setAdapter(adapter);
        // The spinner position is the PlotMode ordinal, so the entries in plot_kinds must follow
        // the enum order: Bode, then Nyquist.
        graphSpinner.setSelection(BodeActivity.getState().plotMode.ordinal());
        
    	// Assigning touch listeners
    	bodeRender.setOnTouchListener(plotTouchListener);

	}
	
	/**
	 * Attaches the Plot button listener. It maps the spinner position back to a PlotMode through
	 * values() and lets a subclass draw the chosen plot.
	 */
	public void bindPlotListener() {
		plotClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == idPlot) {
					int pos = graphSpinner.getSelectedItemPosition();
					switch (BodePersistentData.PlotMode.values()[pos]) {
						case Bode:
							plotBode();
							break;
						case Nyquist:
							// Any second-order term with damping near zero, such as 0.005, shows
							// an error instead of drawing the Nyquist plot.
							if (hasNearZeroParameter()) {
								showMessage(getString(R.string.Csilower001Error));
								break;
							}
							plotNyquist();
							break;
						default:
							break;
					}
				}
			}
		
		};
		
		plotButton.setOnClickListener(plotClickListener);	
	}

	// Going back terminates the whole process
	@Override
	public void onBackPressed() {
		// Ends the whole process, so all in-memory state is lost instead of the activity just
		// finishing.
		Process.killProcess(Process.myPid());
	}
	
	// Overrides
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only calls the superclass; bindViews, initialize and the binder methods are not called
		// here.
		super.onCreate(savedInstanceState);
	}
	
    /**
     * Writes the tab and plot mode into the shared state, not into outState. Nothing is written
     * while tabHost is null, that is, before setupTabs has run.
     */
    @Override
	protected void onSaveInstanceState (Bundle outState){
    	// Save current state
    	if (tabHost != null) {
        	BodePersistentData state = BodeActivity.getState();
	    	state.currentTab = tabHost.getCurrentTab();
	    	
	    	state.plotMode = BodePersistentData.PlotMode.values()[graphSpinner.getSelectedItemPosition()];
    	}
    	super.onSaveInstanceState(outState);
    }
}
