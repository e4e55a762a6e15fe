/*
 * Builds the rows of a card-transaction list from CardTransaction items. Items of type 99 become
 * section headers that show a date-time label and the amount spent in JD. The rest become
 * transaction rows whose icon, label, amount colour and sign depend on the type code 6, 5, 4, 10,
 * 3 or 2. getView inflates a new view on every call and keeps the holder it filled, then a second
 * pass over that holder sets the texts, images and visibilities for the type. Amounts are shown as
 * the part of the transaction amount before its first space.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;
import java.util.Random;

public class CardTransactionsAdapter extends ArrayAdapter<CardTransaction> {


    /**
     * Same list that is passed to the ArrayAdapter superclass; rows read their items through
     * getItem.
     */
    private ArrayList<CardTransaction> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        /**
         * Child views of a transaction row; which of them are visible depends on the transaction
         * type.
         */
        TextView businessName, transactionAmount, userName, message, ppTxt;
        CircleImageView businessLogo;
        RelativeLayout ppBG;
        LinearLayout p2pView;
        ImageView ppImg;
    }

    private static class ViewHolderSection {
        /**
         * Child views of a section header row.
         */
        TextView datetime, amountSpent;
    }

    private int lastPosition = -1;

    public CardTransactionsAdapter(ArrayList<CardTransaction> data, Context context) {
        super(context, R.layout.card_transaction_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem reads from the list handed to the ArrayAdapter constructor.
        CardTransaction cardTransaction = getItem(position);
        ViewHolder viewHolder;
        ViewHolderSection viewHolderSection;

        // type 99 rows are section headers, everything else is a transaction row
        if (cardTransaction.getType() == 99) {
            // A header or row view is inflated anew on each call, whatever convertView holds. So a
            // view built for one kind is never bound as the other, and each row starts from its
            // layout's default visibilities.
            viewHolderSection = new ViewHolderSection();

            final View result = LayoutInflater.from(getContext()).inflate(R.layout.card_transaction_section, parent, false);

            viewHolderSection.datetime = (TextView) result.findViewById(R.id.datetime_txt);
            viewHolderSection.amountSpent = (TextView) result.findViewById(R.id.amount_spent_txt);

            result.setTag(viewHolderSection);

            convertView = result;
            // Exactly one of the two holders is non-null after this branch, and the binding code
            // below picks its branch from that.
            viewHolder = null;
        } else {
            viewHolder = new ViewHolder();

            final View result = LayoutInflater.from(getContext()).inflate(R.layout.card_transaction_row, parent, false);

            viewHolder.businessName = (TextView) result.findViewById(R.id.business_name_txt);
            viewHolder.ppBG = (RelativeLayout) result.findViewById(R.id.ppBG);

            viewHolder.p2pView = (LinearLayout) result.findViewById(R.id.p2pLinLayout);
            viewHolder.transactionAmount = (TextView) result.findViewById(R.id.transaction_amount_txt);
            viewHolder.ppTxt = (TextView) result.findViewById(R.id.ppTxt);
            viewHolder.businessLogo = (CircleImageView) result.findViewById(R.id.business_img);
            viewHolder.userName = (TextView) result.findViewById(R.id.name_txt);
            viewHolder.message = (TextView) result.findViewById(R.id.txes_txt);
            viewHolder.ppImg = (ImageView) result.findViewById(R.id.ppImgView);

            result.setTag(viewHolder);

            convertView = result;
            viewHolderSection = null;
        }

        lastPosition = position;

        // This branch handles transaction rows only. A type code not listed below keeps its
        // layout's defaults, apart from the logo being clipped to its outline.
        if (cardTransaction.getType() != 99 && viewHolder != null) {

            viewHolder.businessLogo.setClipToOutline(true);

            // Type 6 is a store purchase shown with the store logo in the round image. "12.50 JD"
            // is shown as "12.50" in black. The logo is loaded only when a URL is given; otherwise
            // the layout's default image stays.
            if (cardTransaction.getType() == 6) {
                viewHolder.p2pView.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.VISIBLE);
                viewHolder.businessLogo.setVisibility(View.VISIBLE);
                viewHolder.businessName.setText(cardTransaction.getStoreName());
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.transactionAmount.setText(cardTransaction.getTransactionAmount().split(" ")[0]);
                if (!cardTransaction.getStoreLogoURL().isEmpty())
                    Picasso.get().load(cardTransaction.getStoreLogoURL()).into(viewHolder.businessLogo);
            } else if (cardTransaction.getType() == 5) {
                // Type 5 is a store purchase drawn with the store logo inside a tinted circle
                // instead of the round image.
                viewHolder.p2pView.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setVisibility(View.VISIBLE);
                viewHolder.businessLogo.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.VISIBLE);

                GradientDrawable shape = new GradientDrawable();
                // A corner radius of 150 rounds the background fully for views up to 300 px on a
                // side. Color.parseColor throws IllegalArgumentException if the stored colour
                // string can't be parsed, and an alpha of 50 out of 255 leaves only a faint tint.
                shape.setCornerRadius(150f);
                Random rnd = new Random();
                shape.setColor(Color.parseColor(cardTransaction.getBgColor()));
                shape.setAlpha(50);
                viewHolder.ppBG.setBackground(shape);

                viewHolder.ppTxt.setVisibility(View.INVISIBLE);
                viewHolder.ppImg.setVisibility(View.VISIBLE);
                viewHolder.businessName.setText(cardTransaction.getStoreName());
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.transactionAmount.setText(cardTransaction.getTransactionAmount().split(" ")[0]);
                if (!cardTransaction.getStoreLogoURL().isEmpty())
                    Picasso.get().load(cardTransaction.getStoreLogoURL()).into(viewHolder.ppImg);
            } else if (cardTransaction.getType() == 4) {
                // Type 4 is a top-up, shown with the fixed top_up icon and a green amount with a
                // "+" prefix, e.g. "+20".
                viewHolder.p2pView.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setVisibility(View.VISIBLE);
                viewHolder.ppTxt.setVisibility(View.INVISIBLE);
                viewHolder.ppImg.setVisibility(View.VISIBLE);
                viewHolder.businessLogo.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.VISIBLE);
                viewHolder.ppImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.top_up));
                viewHolder.businessName.setText(cardTransaction.getStoreName());
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.green));
                viewHolder.transactionAmount.setText("+" + cardTransaction.getTransactionAmount().split(" ")[0]);
            } else if (cardTransaction.getType() == 10) {
                // Type 10 is an ATM withdrawal. It uses a fixed label over a tinted circle built
                // the same way as for type 5, and a red amount with a "-" prefix.
                viewHolder.p2pView.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setVisibility(View.VISIBLE);
                viewHolder.businessLogo.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.VISIBLE);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(150f);
                Random rnd = new Random();
                shape.setColor(Color.parseColor(cardTransaction.getBgColor()));
                shape.setAlpha(50);
                viewHolder.ppBG.setBackground(shape);

                viewHolder.ppTxt.setVisibility(View.INVISIBLE);
                viewHolder.ppImg.setVisibility(View.VISIBLE);
                if (!cardTransaction.getStoreLogoURL().isEmpty())
                    Picasso.get().load(cardTransaction.getStoreLogoURL()).into(viewHolder.ppImg);
                viewHolder.businessName.setText("ATM Withdrawal");
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                viewHolder.transactionAmount.setText("-" + cardTransaction.getTransactionAmount().split(" ")[0]);
            } else if (cardTransaction.getType() == 3) {
                // Type 3 is a person-to-person transfer. It shows the other person's initials in a
                // contact circle plus their name and message instead of the business name, and the
                // amount stays black and unsigned.
                viewHolder.p2pView.setVisibility(View.VISIBLE);
                viewHolder.ppBG.setVisibility(View.VISIBLE);
                viewHolder.ppTxt.setVisibility(View.VISIBLE);
                viewHolder.ppImg.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.INVISIBLE);
                viewHolder.businessLogo.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setBackground(mContext.getResources().getDrawable(R.drawable.contact_bg));
                // The initials come from the first letters of the first two words, e.g. "jane doe"
                // gives "JD"; spaces around and between the words are skipped, and an empty name
                // gives none.
                String[] words = cardTransaction.getName().trim().split(" +");
                if (words.length > 1) {
                    System.out.println(cardTransaction.getName());
                    System.out.println(cardTransaction.getName().split(" "));
                    viewHolder.ppTxt.setText(words[0].substring(0, 1).toUpperCase() + words[1].substring(0, 1).toUpperCase());
                } else {
                    viewHolder.ppTxt.setText(words[0].isEmpty() ? "" : words[0].substring(0, 1).toUpperCase());
                }
                viewHolder.userName.setText(cardTransaction.getName());
                viewHolder.message.setText(cardTransaction.getMessage());
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.transactionAmount.setText(cardTransaction.getTransactionAmount().split(" ")[0]);
            } else if (cardTransaction.getType() == 2) {
                // Type 2 is a person-to-person transfer drawn like type 3, but with a green amount
                // and a "+" prefix. Its initials follow the same rules as for type 3.
                viewHolder.p2pView.setVisibility(View.VISIBLE);
                viewHolder.ppBG.setVisibility(View.VISIBLE);
                viewHolder.ppTxt.setVisibility(View.VISIBLE);
                viewHolder.ppImg.setVisibility(View.INVISIBLE);
                viewHolder.businessName.setVisibility(View.INVISIBLE);
                viewHolder.businessLogo.setVisibility(View.INVISIBLE);
                viewHolder.ppBG.setBackground(mContext.getResources().getDrawable(R.drawable.contact_bg));
                String[] words = cardTransaction.getName().trim().split(" +");
                if (words.length > 1) {
                    viewHolder.ppTxt.setText(words[0].substring(0, 1).toUpperCase() + words[1].substring(0, 1).toUpperCase());
                } else {
                    viewHolder.ppTxt.setText(words[0].isEmpty() ? "" : words[0].substring(0, 1).toUpperCase());
                }
                viewHolder.userName.setText(cardTransaction.getName());
                viewHolder.message.setText(cardTransaction.getMessage());
                viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.green));
                viewHolder.transactionAmount.setText("+" + cardTransaction.getTransactionAmount().split(" ")[0]);
            }
        } else if (viewHolderSection != null) {
            // A header row shows the amount spent with a " JD" suffix and the label in upper case,
            // e.g. "today" becomes "TODAY".
            viewHolderSection.amountSpent.setText(cardTransaction.getTransactionSection().getAmountSpent() + " JD");
            viewHolderSection.datetime.setText(cardTransaction.getTransactionSection().getDatetime().toUpperCase());
        }

        return convertView;
    }
}
