/*
 * Shows a bank or branch list built from a JSON search response and reports the row the user
 * picks. setJson fills three index-aligned lists, setMode chooses which list, title and result key
 * are used, and setContext supplies the context the row adapter inflates with. onCreateDialog
 * reads all of them, so they must be set before the dialog is created. Lists shorter than six
 * entries are padded with blank rows, which the adapter disables and the click listener ignores. A
 * pick sends the name and JBA bank code through the callback tagged "DIALOG_SEARCH_BANK_BRANCH"
 * and dismisses the dialog.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.TransferAccountSearchBankResponse;

public class SearchBankBranchDialogFragment extends MainMessageFragment{
    private Context context;
    /**
     * The three lists are kept index-aligned: entry i of each describes the same search result.
     * The blank padding is added to all three, so a clicked position is valid in every list.
     */
    private ArrayList<String> bank_name = new ArrayList<>();
    private ArrayList<String> branch_name = new ArrayList<>();
    private ArrayList<String> jba_bank_code = new ArrayList<>();

    /**
     * Compared with equals in onCreateDialog, so it must be set before then. Only "bank" and
     * "branch" configure the list; any other value leaves it without an adapter or click handling.
     */
    private String searchMode;

    public static SearchBankBranchDialogFragment newInstance() {
        final SearchBankBranchDialogFragment f = new SearchBankBranchDialogFragment();
        return f;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Appends every bank_list entry to the three lists without clearing them first, so a second
     * call adds its results after the earlier ones. A null string or a null parse result leaves
     * the lists unchanged.
     */
    public void setJson(String searchBankJson){
        if(searchBankJson != null) {
            Gson gson = new Gson();
            TransferAccountSearchBankResponse response = gson.fromJson(searchBankJson, TransferAccountSearchBankResponse.class);
            if(response != null){
                int bankCount = response.business.bank_list.size();
                for (int i = 0 ; i < bankCount; i++){
                    bank_name.add(response.business.bank_list.get(i).bank_name);
                    branch_name.add(response.business.bank_list.get(i).branch_name);
                    jba_bank_code.add(response.business.bank_list.get(i).jba_bank_code);
                }
            }
        }
    }

    public void setMode(String searchmode){
        this.searchMode = searchmode;
    }

    @Override
    public void setAsyncCallback(AsyncCallback mCallback){
        this.mCallback = mCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mDialog is used directly after this call, so the superclass call has to run first.
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_search_bank);

        //銀行リスト
        ListView listview = (ListView) mDialog.findViewById(R.id.lv_search_bank_list);
        int bankCount = bank_name.size();
        // With no results the list gets no adapter and no click listener, so it shows nothing; the
        // close button below is still wired.
        if(listview != null && bankCount > 0){
            //表示する銀行が少ない場合、ダミーデータを追加
            if(bankCount < 6){
                // Example: 2 results give 6 - 2 = 4 blank rows, so a list that has any entries
                // always shows at least six rows.
                int dummyCount = 6 - bankCount;
                for(int i=0; i< dummyCount; i++){
                    bank_name.add("");
                    branch_name.add("");
                    jba_bank_code.add("");
                }
            }
            if(searchMode.equals("bank")) {

                TextView tv_title = mDialog.findViewById(R.id.tv_title);
                if(tv_title != null)
                    tv_title.setText(R.string.transfer_account_search_dialog_title_bank);


                // The adapter shows bank_name as it stands, including the blank rows just added.
                final BankListAdapter bankListAdapter = new BankListAdapter(context, R.layout.item_search_bank, bank_name);
                listview.setAdapter(bankListAdapter);

                listview.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //ブランク以外を選択
                        if (!bank_name.get(position).equals("") && mCallback != null) {
                            Map<String, Object> dialogsResult = new HashMap<>();
                            dialogsResult.put(getString(R.string.map_transfer_account_select_bank_name), bank_name.get(position));
                            // The code is read at the same position as the name, which relies on
                            // the lists staying aligned.
                            dialogsResult.put(getString(R.string.map_transfer_account_select_jba_bank_code), jba_bank_code.get(position));
                            mCallback.asyncCallback(0, "DIALOG_SEARCH_BANK_BRANCH", dialogsResult);
                            mDialog.dismiss();
                        }
                    }
                });
            }else if(searchMode.equals("branch")){

                TextView tv_title = mDialog.findViewById(R.id.tv_title);
                if(tv_title != null)
                    tv_title.setText(R.string.transfer_account_search_dialog_title_branch);

                // Branch mode shows branch_name but still sends the JBA code from the same index,
                // under a branch-name key instead of the bank-name key.
                final BankListAdapter bankListAdapter = new BankListAdapter(context, R.layout.item_search_bank, branch_name);
                listview.setAdapter(bankListAdapter);

                listview.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //ブランク以外を選択
                        if (!branch_name.get(position).equals("") && mCallback != null) {
                            Map<String, Object> dialogsResult = new HashMap<>();
                            dialogsResult.put(getString(R.string.map_transfer_account_select_branch_name), branch_name.get(position));
                            dialogsResult.put(getString(R.string.map_transfer_account_select_jba_bank_code), jba_bank_code.get(position));
                            mCallback.asyncCallback(0, "DIALOG_SEARCH_BANK_BRANCH", dialogsResult);
                            mDialog.dismiss();
                        }
                    }
                });
            }

        }
        TextView textViewFinanceLink= (TextView) mDialog.findViewById(R.id.tv_finance_link);
        TextView textViewKochira = (TextView) mDialog.findViewById(R.id.tv_kochira);

        // Hides the link text and its label, which the same layout uses in
        // SearchBankDialogFragment. Both views must be found, otherwise both stay visible.
        if(textViewFinanceLink != null && textViewKochira != null){
            textViewFinanceLink.setVisibility(View.GONE);
            textViewKochira.setVisibility(View.GONE);
        }
        ImageButton closeBtn = (ImageButton) mDialog.findViewById(R.id.ib_popup_close);
        if(closeBtn !=null ){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        //Dialogを返す
        return mDialog;
    }

    //一覧リスト
    private static class BankListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private int layoutId;
        private ArrayList<String> items = new ArrayList<>();

        public BankListAdapter(Context context,int resourceId,ArrayList<String> objects){
            super();
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = resourceId;
            // Keeps the caller's list rather than a copy, so rows reflect that list as it is when
            // they are drawn.
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isEnabled(int position) {
            //ブランク以外を選択可能にする
            if (!((String)getItem(position)).equals("")) {
                return true;
            }
            return false;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final String item = items.get(position);

            // Inflates a new row only when the ListView offers no recycled view. The text is set
            // on every call, so a recycled row never keeps an old value.
            if(convertView == null){
                convertView = inflater.inflate(layoutId, parent, false);
            }
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            if(holder.text != null){
                holder.text.setText(item);
            }
            convertView.setTag(holder);
            return convertView;
        }

        static class ViewHolder{
            TextView text;
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. If none is installed, the
     * ActivityNotFoundException is caught and a long toast is shown instead.
     */
    private void openBrowser(String urlString){
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try{
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(context, getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
        }
    }
}
