/*
 * Lets a user keep a list of per-channel stream URL overrides, each holding a URL, a channel
 * number, a media play type and an encoded-stream flag, and keeps them between visits. A HashMap
 * keyed by channel number is the source of truth. After every change its values are copied into a
 * list that backs the adapter, so list positions are what the selection and context menus refer
 * to. onResume reloads the map from a private file by Java serialization and onPause writes it
 * back, so edits are stored once the activity pauses. Adding rejects duplicate channel numbers,
 * and multi-select removal deletes by channel number.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.adapter.CustomCDNUrlsListAdapter;
import com.pelvatix.fiosmobile.ui.filters.model.CustomCDNUrlModel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomCDNUrlPreferenceActivity extends ActionBarActivity {
    /**
     * Name of the app-private file holding the serialized channel map, shared by save and load.
     */
    public static final String FILE_NAME = "cdn_preferences";
    /**
     * Spinner labels; the chosen label string is stored as the model's media play type.
     */
    public static final String SM_SDK = "SM SDK";
    public static final String AES_128 = "AES 128";
    private static final String TAG = CustomCDNUrlPreferenceActivity.class.getSimpleName();
    private ListView mCustomUrlsRecyclerView;
    private CustomCDNUrlsListAdapter mCustomCDNUrlAdapter;
    /**
     * Snapshot of the map's values in HashMap iteration order, not insertion order; adapter
     * positions index into this list, so it is rebuilt after each map change.
     */
    private List<CustomCDNUrlModel> customCDNUrlModelList = new ArrayList<>();
    private EditText mUrlEditText;
    private EditText mChannelNumberEditText;
    private Spinner mMediaPlayTypeSpinner;
    private Button mAddButton;
    private SwitchCompat mEncodedStreamSwitch;

    /**
     * Channel number to model; a successful load replaces this reference entirely rather than
     * merging into it.
     */
    private HashMap<Integer,CustomCDNUrlModel> customCDNUrlModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cdnurl_preference);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the file does not exist yet or cannot be read, the exception skips the rest of
            // this block, so the map stays as initComponents made it and registerForContextMenu is
            // not called this time.
            loadCustomCDNUrlsModels();
            customCDNUrlModelList = new ArrayList<>(customCDNUrlModels.values());
            mCustomCDNUrlAdapter.setList(customCDNUrlModelList);
            mCustomCDNUrlAdapter.notifyDataSetChanged();
            registerForContextMenu(mCustomUrlsRecyclerView);
        } catch (IOException e) {
            MsvLog.d(TAG, "failed to load data from file"+e.getMessage());
        } catch (ClassNotFoundException e) {
            MsvLog.d(TAG, "failed to load data from file"+e.getMessage());
        }
    }

    private void initComponents(){
        mUrlEditText = (EditText) findViewById(R.id.stream_url_edittext);
        mChannelNumberEditText = (EditText) findViewById(R.id.channel_number_edittext);
        mMediaPlayTypeSpinner = (Spinner) findViewById(R.id.media_play_spinner);
        mAddButton = (Button) findViewById(R.id.add_btn);
        mEncodedStreamSwitch = (SwitchCompat)findViewById(R.id.encoded_stream_switch);

        mCustomUrlsRecyclerView = (ListView) findViewById(R.id.custom_cdn_recyclerview);
        mCustomCDNUrlAdapter = new CustomCDNUrlsListAdapter(this);
        // Starts with an empty map so adding and deleting work before any file has been loaded.
        if(customCDNUrlModels == null) {
            customCDNUrlModels = new HashMap<>();
        }
        mCustomCDNUrlAdapter.setList(customCDNUrlModelList);
        // Multiple-choice modal mode starts a contextual action bar on long-press; the listener
        // below mirrors each check change into the adapter's selection.
        mCustomUrlsRecyclerView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mCustomUrlsRecyclerView.setAdapter(mCustomCDNUrlAdapter);
        mCustomUrlsRecyclerView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = mCustomUrlsRecyclerView.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                // Toggle the selection state in the adapter
                mCustomCDNUrlAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.custom_cdn_activity_context_menu, menu);
                for (int menuIndex = 0; menuIndex < menu.size(); menuIndex++) {
                    MenuItem item = menu.getItem(menuIndex);
                    if(item.getTitle() != null) {
                        // Each menu title from the resource is passed through
                        // CommonUtils.getEffraString before display; items without a title are
                        // left alone.
                        item.setTitle(CommonUtils.getEffraString(item.getTitle().toString()));
                    }
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Get the selected positions from the adapter
                SparseBooleanArray selected = mCustomCDNUrlAdapter
                        .getSelectedIds();
                // Remove every selected item from the map

                for (int i = (selected.size() - 1); i >= 0; i--) {
                    // Walks the selected positions from last to first, resolves each checked one
                    // against the current list, which is rebuilt only after the loop, and removes
                    // that channel from the map. For example, if the list shows channels [5, 9,
                    // 12] and rows 0 and 2 are checked, 12 and then 5 are removed.
                    if (selected.valueAt(i)) {
                        CustomCDNUrlModel cusomCustomCDNUrlModel = customCDNUrlModelList
                                .get(selected.keyAt(i));
                        customCDNUrlModels.remove(cusomCustomCDNUrlModel.getmChannelNumber());

                    }
                }
                // Rebuilding the list and resetting the adapter keeps positions aligned with the
                // map after removal.
                customCDNUrlModelList = new ArrayList<>(customCDNUrlModels.values());
                mCustomCDNUrlAdapter.setList(customCDNUrlModelList);
                mCustomCDNUrlAdapter.notifyDataSetChanged();
                // Finishing the mode triggers onDestroyActionMode, which clears the adapter's
                // selection.
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mCustomCDNUrlAdapter.removeSelection();
            }

        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int channelNumber;
                try {
                    // An empty channel field is ignored with no message; text that does not parse
                    // as an int, such as "abc" or a number beyond int range, shows a toast and
                    // aborts.
                    if(TextUtils.isEmpty(mChannelNumberEditText.getText())){
                        return;
                    }
                    channelNumber = Integer.parseInt(""+mChannelNumberEditText.getText());
                }catch (Exception e){
                    Toast.makeText(CustomCDNUrlPreferenceActivity.this,"Enter valid channel number",Toast.LENGTH_SHORT).show();
                    MsvLog.e(TAG, e.getMessage());
                    return;
                }
                // Channel numbers are unique keys: an existing one is reported instead of being
                // replaced, since put would otherwise overwrite the old entry.
                if(customCDNUrlModels.containsKey(channelNumber)){
                    Toast.makeText(CustomCDNUrlPreferenceActivity.this,"Item with this channel number already present",Toast.LENGTH_LONG).show();
                }else {
                    addItemInList();
                }
            }
        });

        // Spinner choices in display order; AES 128 is at position 0 and so is selected until the
        // user changes it.
        List<String> list = new ArrayList<String>();
        list.add(AES_128);
        list.add(SM_SDK);
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mMediaPlayTypeSpinner.setAdapter(dataAdapter);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId() == R.id.custom_cdn_recyclerview)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Header shows the channel number of the long-pressed row, looked up by its adapter
            // position.
            menu.setHeaderTitle(""+customCDNUrlModelList.get(info.position).getmChannelNumber());
            String[] menuItems = getResources().getStringArray(R.array.cusom_cdn_context_menu);
            for (int i = 0; i<menuItems.length; i++) {
                // Each item's id and order equal its index in the string array, so the choices can
                // be told apart by index.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    /**
     * Only called after onClick has confirmed the channel text parses and is not yet a key, so
     * parsing it again here succeeds. The URL is taken as typed, even if empty.
     */
    private void addItemInList(){
        CustomCDNUrlModel customCDNUrlModel = new CustomCDNUrlModel();
        customCDNUrlModel.setmUrl(""+mUrlEditText.getText());
        customCDNUrlModel.setmChannelNumber(Integer.parseInt(""+mChannelNumberEditText.getText()));
        customCDNUrlModel.setmMediaPlayType(mMediaPlayTypeSpinner.getSelectedItem().toString());
        customCDNUrlModel.setmEncodedStream(mEncodedStreamSwitch.isChecked());

        customCDNUrlModels.put(customCDNUrlModel.getmChannelNumber(), customCDNUrlModel);
        customCDNUrlModelList = new ArrayList<>(customCDNUrlModels.values());
        mCustomCDNUrlAdapter.setList(customCDNUrlModelList);
        mCustomCDNUrlAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saving on every pause writes the current map so a later onResume, in this or a new
            // instance, reads it back.
            saveCDNUrlsInfile();
        } catch (IOException e) {
            MsvLog.d(TAG,e.getMessage());
        }
    }

    public void saveCDNUrlsInfile() throws IOException{
        // MODE_PRIVATE replaces any earlier file contents, so each save writes the whole map
        // rather than only changes.
        FileOutputStream fos = openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        try {
           // The whole HashMap is serialized as one object; a failure inside writeObject is logged
           // here rather than thrown, while failures during close still reach the caller.
           os.writeObject(customCDNUrlModels);
        } catch (IOException e) {
            MsvLog.d(TAG,e.getMessage());
        } finally {
            // Closing the object stream first flushes its buffered bytes through to the file
            // stream before that stream is closed.
            os.close();
            fos.close();
        }
    }

    @SuppressWarnings("unchecked")
    public void loadCustomCDNUrlsModels() throws IOException,ClassNotFoundException {
        FileInputStream fis = openFileInput(FILE_NAME);
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            try {
                // The cast checks only that the object is a HashMap, not its key and value types.
                customCDNUrlModels = (HashMap<Integer,CustomCDNUrlModel>) is.readObject();
            } finally {
                is.close();
            }
        } finally {
            fis.close();
        }
    }
}
