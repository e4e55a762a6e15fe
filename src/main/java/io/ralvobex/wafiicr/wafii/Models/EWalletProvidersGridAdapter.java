/*
 * Fills a grid with e-wallet providers, one ewalletproviderrow per entry in the supplied list.
 * getCount and getView both read that list by position, while getItem and getItemId expose no item
 * data. Each cell shows the provider name, a Picasso-loaded logo clipped to its outline, and a
 * tick when the provider is linked.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class EWalletProvidersGridAdapter extends BaseAdapter {

    private List<EWalletProvider> eWalletProviders;

    Context mContext;

    public EWalletProvidersGridAdapter(List<EWalletProvider> eWalletProviders, Context mContext) {

        this.eWalletProviders = eWalletProviders;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return eWalletProviders.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is returned; getView reads the provider straight from the list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get view for row item

        EWalletProvider eWalletProviderRow = eWalletProviders.get(position);

        // A recycled cell is reused as it is, but its child views are still looked up by id on
        // every call because no holder is cached.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ewalletproviderrow, parent, false);

        TextView providerName = convertView.findViewById(R.id.provider_name_txt);
        ImageView providerLogoIMG = convertView.findViewById(R.id.provider_logo_imgview);
        ImageView checkImg = convertView.findViewById(R.id.check_img);

        providerName.setText(eWalletProviderRow.getProviderName());
        providerLogoIMG.setClipToOutline(true);

        Picasso.get().load(eWalletProviderRow.getProviderLogoImgURL()).into(providerLogoIMG);
        // The tick is hidden for an unlinked provider, because a recycled view can still show the
        // tick of an earlier linked one.
        if (eWalletProviderRow.getIsLinked() == 1)
            checkImg.setVisibility(View.VISIBLE);
        else
            checkImg.setVisibility(View.INVISIBLE);


        return convertView;
    }
}
