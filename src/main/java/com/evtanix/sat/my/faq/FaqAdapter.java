/*
 * Shows a list of FAQ entries, with a question and an HTML answer in each row. Rows reuse inflated
 * views through a ViewHolder kept as the view tag. getView reads the ContactItem at the row
 * position and appends the jump text to the answer when there is one. It then renders the answer
 * with Html.fromHtml. A null list gives zero rows.
 */
package com.evtanix.sat.my.faq;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.ContactItem;

import java.util.List;

public final class FaqAdapter extends BaseAdapter {
  private Context context;
  /**
   * Holds ContactItem objects; getEntry casts each one, so an element of any other type fails when
   * its row is shown.
   */
  private List items;

  public FaqAdapter(Context context, List list) {
    this.context = context;
    this.items = list;
  }

  public final ContactItem getEntry(int i) {
    return (ContactItem) items.get(i);
  }

  @Override
  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public final Object getItem(int i) {
    return getEntry(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    // A recycled row already carries its holder in the tag, so findViewById runs only once for
    // each inflated view.
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
      holder = new ViewHolder(this);
      holder.questionView = (TextView) view.findViewById(R.id.label_item_left);
      holder.answerView = (TextView) view.findViewById(R.id.label_item_right);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    ContactItem entry = getEntry(i);
    holder.questionView.setText(entry.getQuestion());
    String answer = entry.getAnswer();
    String jumpContent = entry.getJumpContent();
    // The jump text is appended as an underlined blue link
    if (!(TextUtils.isEmpty(jumpContent) || jumpContent.equals("null"))) {
      // Reached only when the jump text is neither empty nor the literal "null". String.valueOf
      // turns a null answer into the text "null".
      answer = new StringBuilder(String.valueOf(answer)).append(
          "<font color=\"#3D94FF\"><u>").append(jumpContent).append("</u></font>").toString();
    }
    // Html.fromHtml renders the answer as markup, so any tags inside the server's answer are
    // interpreted as well.
    holder.answerView.setText(Html.fromHtml(answer));
    return view;
  }
}
