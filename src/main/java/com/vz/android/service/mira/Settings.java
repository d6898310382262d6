/*
 * A settings screen where the user enters a port and a maximum session count, picks an STB name
 * from a list loaded from DataStore, and stores the values via storeWifiosSettings. onCreate
 * obtains the DataStore and then builds the screen. The layout is set, widgets bound, the spinner
 * filled, and listeners attached. The spinner listener keeps the chosen name in a field that the
 * save path reads later.
 */
package com.vz.android.service.mira;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvatix.wifios.kave.db.DataStore;

public class Settings extends Activity 
{

	private Button savebut;
	private Button resetbut;
	private Spinner mSpinWidget;
	private EditText mEdtPortNum;
	private EditText mEdtMaxSession;
	private EditText mEdtStbname;
	
	private String[] sStbNameList;
	private String[] sMiraConfig;
	private String mSelectStbName = null;

	private DataStore mDS = null;
	
	private static final String LOG_TAG = "MiraSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(LOG_TAG, "In onCreate");
		super.onCreate(savedInstanceState);
	
		String mAction = getIntent().getAction();
		Log.d(LOG_TAG, "Value of mAction:"+mAction);
		String fromWhere = getIntent().getStringExtra("from");
		Log.d(LOG_TAG, "Value of mAction:"+fromWhere);
		
		mDS = DataStore.getInstance(this);
		// Ten slots are allocated, but saveConfiguration fills only indexes 0 to 2, in the order
		// port, max sessions, STB name.
		sMiraConfig = new String[10];
		// Must follow the DataStore assignment, because initWidgets reads the STB list from mDS.
		populateScreen();
		
		Log.d(LOG_TAG, "Out onCreate");
	}
  
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
   
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
  
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
  
	/**
	 * Relies on setContentView having run first; before that, findViewById finds none of these
	 * views.
	 */
	private void initWidgets()
	{
		Log.d(LOG_TAG, "In initWidgets");
		
		sStbNameList = mDS.getStbList();
		savebut = (Button)findViewById(R.id.savebutton);
		resetbut = (Button)findViewById(R.id.resetbutton);
		mSpinWidget = (Spinner)findViewById(R.id.enterpreferredstb);
		mEdtPortNum = (EditText)findViewById(R.id.enterport);
		mEdtMaxSession = (EditText)findViewById(R.id.entermaxsession);
		
		Log.d(LOG_TAG, "Out initWidgets");
	}
  
	private void resetEditTextWidgets()
	{
		Log.d(LOG_TAG, "In resetEditTextWidgets");
		mEdtPortNum.setText(""); 
		mEdtMaxSession.setText("");
    
		Log.d(LOG_TAG, "Out resetEditTextWidgets");
	}

	private boolean saveConfiguration()
	{
		sMiraConfig[0] = mEdtPortNum.getText().toString();
		sMiraConfig[1] = mEdtMaxSession.getText().toString();
		// Holds whatever onItemSelected last stored, which can be the "STB not available"
		// placeholder text when no list exists.
		sMiraConfig[2] = mSelectStbName;
    
		// Passes back the DataStore's result; onClick uses it to choose the toast and to decide
		// whether to close the screen.
		return mDS.storeWifiosSettings(sMiraConfig); 
	}
  
	private void populateScreen()
	{
		setContentView(R.layout.mirasettings);
 		
		initWidgets();
		populatespinlist();
    
		savebut.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Log.d(LOG_TAG, "In onClick");
				// Only exact empty strings are rejected; input is neither trimmed nor parsed as a
				// number, so " " or "abc" passes through to saving.
				if (((mEdtPortNum.getText().toString()).equals(""))
				|| ((mEdtMaxSession.getText().toString()).equals(""))) 
				{
					Log.d(LOG_TAG,"Editable values are empty");
					showMessage("Please fill the values");
				}
				else
				{/*call the datastore function*/
					if(saveConfiguration() == true)
					{
						showMessage("Settings configuration saved");
						// The screen closes only after a successful save, so a failed save leaves
						// the entered values in place for another attempt.
						finish();
					}
					else
					{
						showMessage("Settings configuration not saved");
					}
				}
				Log.d(LOG_TAG, "Out onClick");
			}
		});
		resetbut.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Log.d(LOG_TAG, "In onClick");
				resetEditTextWidgets();
				Log.d(LOG_TAG, "Out onClick");
			}
		});

		mSpinWidget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int arg2,
					long arg3) 
			{
				Log.d(LOG_TAG, "In onItemSelected");
				Log.d(LOG_TAG, "Value of arg2:"+arg2);
				// Reads the adapter's string at the selected position, e.g. position 0 gives the
				// first name added in populatespinlist.
				mSelectStbName = (String)mSpinWidget.getItemAtPosition(arg2);
				Log.d(LOG_TAG, "Value of mSelectText:"+mSelectStbName);
				Log.d(LOG_TAG, "Out onItemSelected");
			}
      
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
	}
  
	private void populatespinlist() 
	{
		Log.d(LOG_TAG, "In populatespinlist");
		ArrayAdapter<String> aAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		aAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mSpinWidget.setAdapter(aAdap);
    
	    // A null list yields a single placeholder entry, so the spinner is never blank. An empty
	    // array, however, adds no items at all.
	    if(null == sStbNameList)
	    {
	    	aAdap.add("STB not available");	
	    }
	    else
	    {
	    	for(int i = 0; i <  sStbNameList.length; i++)
	    	{
	    		Log.d(LOG_TAG, "Value of sStbNameList:"+sStbNameList[i]);
	    		aAdap.add(sStbNameList[i]);
		    }
	    }
	    Log.d(LOG_TAG, "Out populatespinlist");
	}
  
	private void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
