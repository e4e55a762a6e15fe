/*
 * Finds which of the device's contacts can receive a transfer and lists them so one can be picked.
 * Loader 0 reads every phone number into phones, grouped by contact id, and then starts loader 1,
 * which reads contact names. Loader 1 joins names to those numbers into contactsMap and
 * phoneNumbers. getWafiiContacts posts phoneNumbers to the server, and the reply decides which
 * numbers get a to_id and go into contacts, the list behind the ListView. Tapping a row passes the
 * amount and message received from the previous screen, plus that contact's name and to_id, on to
 * TransferConfirmationActivity.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Transfers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.Models.Contact;
import io.ralvobex.wafiicr.wafii.Models.ContactsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToTransferActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    ListView listView;
    /**
     * Column order matters: onLoadFinished reads index 0 as the contact id and index 1 as the
     * number.
     */
    public String[] PROJECTION_NUMBERS = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * Index 0 is read as the id that keys phones, and index 1 as the display name.
     */
    public String[] PROJECTION_DETAILS = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
    ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Keyed by phone number, so when two contacts share a number the one read last holds it.
     */
    HashMap<String,Contact> contactsMap = new HashMap<>();
    /**
     * Filled by loader 0 and read by loader 1, so loader 1 must not run before it is built.
     */
    HashMap<Long, List<String>> phones;
    /**
     * Every number sent to the server, in cursor order; a number shared by two contacts appears
     * twice.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<>();

    private TextView noContactsTxt;
    private SessionManager sessionMgr;
    private String amount = "";
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_transfer);

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            if (arguments.containsKey("amount")) {
                amount = arguments.getString("amount");
            }

            if (arguments.containsKey("message")) {
                message = arguments.getString("message");
            }
        }

        sessionMgr = new SessionManager(this);

        noContactsTxt = (TextView) findViewById(R.id.no_contacts_txt);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ToTransferActivity.this,TransferConfirmationActivity.class);
                i.putExtra("amount",amount);
                i.putExtra("message",message);
                // position is used as an index into contacts, the list given to the adapter in
                // handleWafiiContactsResponse.
                i.putExtra("name",contacts.get(position).getName());
                i.putExtra("to_id",contacts.get(position).getTo_id());
                startActivity(i);
            }
        });
        // Request code 1000 is matched in onRequestPermissionsResult. If the permission is
        // refused, no loader starts and no server request is made.
        if(ContextCompat.checkSelfPermission(ToTransferActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(ToTransferActivity.this,
                    new String[]{ Manifest.permission.READ_CONTACTS },
                    1000);
        else
            LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loader starts only once the permission is granted, as the contacts query is refused
        // without it.
        if(requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        // Id 0 queries the phone-number table and any other id queries the contacts table. Neither
        // query has a selection or sort order, so every row comes back in provider order.
        Loader l = null;
        if(id == 0)
            l = new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION_NUMBERS,
                    null, null, null);
        else
            l = new CursorLoader(this, ContactsContract.Contacts.CONTENT_URI, PROJECTION_DETAILS,
                    null, null, null);
        return l;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int token = loader.getId();
        switch (token) {
            // Query contact numbers
            case 0 :
                phones = new HashMap<>();
                if (data != null) {
                    // Rows are grouped by CONTACT_ID, so a contact with three numbers ends up with
                    // a list of three. The cursor belongs to the loader, which hands the same one
                    // again after a rotation, so it is read from the start and left open.
                    data.moveToPosition(-1);
                    while (!data.isClosed() && data.moveToNext()) {
                        long contactId = data.getLong(0);
                        String phoneNumer = data.getString(1);
                        List<String> nums ;
                        if (phones.containsKey(contactId)) {
                            nums = phones.get(contactId);
                        }
                        else {
                            nums = new ArrayList<>();
                            phones.put(contactId, nums);
                        }
                        nums.add(phoneNumer);
                    }
                }
                // Starting loader 1 only here keeps names from being joined before phones exists.
                // If loader 1 already exists, initLoader reuses it and delivers its last data
                // again.
                LoaderManager.getInstance(this).initLoader(1, null, this);
                break;
            // Query contact details
            case 1 : {

                // Without a cursor, no server request is sent and the list stays empty.
                if (data == null)
                    return;
                data.moveToPosition(-1);
                while (!data.isClosed() && data.moveToNext()) {
                    long id = data.getLong(0);
                    String name = data.getString(1);
                    // Contacts without a phone number have no entry in phones and are skipped. For
                    // example, contact 7 "Sam" with numbers A and B yields two Contact entries
                    // named Sam, keyed A and B.
                    List<String> nums = phones.get(id);
                    if (nums != null) {
                        for (String num : nums) {
                            // The empty to_id is filled in later from the server reply.
                            contactsMap.put(num,new Contact(name,num,""));
                            phoneNumbers.add(num);
                        }
                    }
                }

                getWafiiContacts();
            }
        }
    }
    /**
     * Sends {"contacts":[numbers]} by POST with the session token, behind a loading dialog that
     * cannot be cancelled.
     */
    private void getWafiiContacts() {
        System.out.println("GETTING TRANSACTIONS");

        // contacts is rebuilt only from this reply, so entries from an earlier reply are not kept.
        contacts.clear();

        JSONObject obj = new JSONObject();
        JSONArray arr = null;
        try {
            arr = new JSONArray(phoneNumbers);
            obj.put("contacts", arr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(obj.toString());
        final LoadingDialog loadingDialog = new LoadingDialog(ToTransferActivity.this,"","");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_WAFII_CONTACTS, this.sessionMgr.getSessionToken() , OkHttp3Connection.Request_type.POST, obj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                loadingDialog.dismiss();

                System.out.println(result);
                // The dialog is dismissed before parsing, so it closes even if the reply is
                // unusable.
                handleWafiiContactsResponse(result);


            }

            @Override
            public void onError(String error) {
                // The loading dialog cannot be cancelled, so it is closed on failure too.
                loadingDialog.dismiss();
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * Expects errFlag 0 and a contactData array of objects with phone_number and to_id. Any parse
     * failure or missing key lands in the catch, which only prints. A number matches only when the
     * string is exactly the one from the contacts provider, so "079 123" does not match "079123".
     */
    private void handleWafiiContactsResponse(String result) {

        if(result==null|| "".equals(result)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            return;
        }
        try {
            JSONObject returnObj = new JSONObject(result);

            if (returnObj.get("errFlag") == null) {
                return;
            }
            // errFlag is compared through its string form, so both 0 and "0" count as success.
            if(Integer.valueOf(returnObj.get("errFlag").toString()) ==0){
                JSONArray contactData = returnObj.getJSONArray("contactData");

                for(int i = 0;i<contactData.length();i++){
                    JSONObject contact = (JSONObject) contactData.get(i);

                    // If the same number appears twice in contactData, the same Contact object is
                    // added to contacts twice.
                    if(contactsMap.containsKey(contact.getString("phone_number"))){
                        contactsMap.get(contact.getString("phone_number")).setTo_id(contact.getString("to_id"));
                        contacts.add(contactsMap.get(contact.getString("phone_number")));

                    }

                }
                // The empty-list notice is updated only on a successful reply. Other replies leave
                // it as the layout set it.
                if (contacts.isEmpty()) {
                    noContactsTxt.setVisibility(View.VISIBLE);
                }
                else
                    noContactsTxt.setVisibility(View.INVISIBLE);

                ContactsAdapter adapter=new ContactsAdapter(contacts,ToTransferActivity.this);
                listView.setAdapter(adapter);

            }
            else if(Integer.valueOf(returnObj.get("errFlag").toString()) ==1)
            {
                if (returnObj.get("errNum")!=null)
                {

                    int errnum = returnObj.getInt("errNum");
                    if(errnum==1010)
                    {
                        // A token refresh is started, but the contacts request is not sent again
                        // here.
                        UtilityMethods.refreshToken(this,sessionMgr);
                    }
                    else if(errnum==101)
                    {
                        String errMsg = returnObj.get("errMsg").toString();
                    }
                    else if(errnum==103)
                    {
                        String errMsg = returnObj.get("errMsg").toString();
                    }
                }
            }
            else
            {
                System.out.println("Error at GET SUBS");

            }

        }
        catch(Exception e){
            System.out.println("Exception : "+e);
        }

    }

    /**
     * The cursors' rows were already copied into maps and lists, so no cursor is held here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
