/*
 * Lists one HelpEntity by title and, on tap, opens WebViewActivity on a page address built from a
 * fixed base plus the entry's key_id. Binding copies the title and key_id into fields that onClick
 * reads, so the holder must be bound before it is clicked.
 */
package com.jaltarix.kjf.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatra.jaltarix.view.recyclerView.YViewHolder;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.HelpEntity;
import com.jaltarix.kjf.view.WebViewActivity;

public class HelpHolder extends YViewHolder {
    TextView title;
    Context context;
    HelpEntity helpEntity;
    String key_id;
    /**
     * Base address ending in "id="; onClick appends key_id with no encoding, so a key_id of "12"
     * makes the query end in id=12.
     */
    private String url="http://app.example/index.php/Wap/ContentIndex/show?id=";
    public HelpHolder(View parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, (ViewGroup) parent, false));
        context = itemView.getContext();
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void onBindViewHolder(Object object) {
        super.onBindViewHolder(object);
        helpEntity= (HelpEntity) object;
        title.setText(helpEntity.getTitle());
        // Stays null until the first bind, and string concatenation would then append the text
        // "null".
        key_id=helpEntity.getKey_id();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=new Intent(context, WebViewActivity.class);
        // The extras "url" and "title" carry the full page address and the heading shown for it.
        intent.putExtra("url",url+key_id);
        intent.putExtra("title",helpEntity.getTitle());
        context.startActivity(intent);
    }
}
