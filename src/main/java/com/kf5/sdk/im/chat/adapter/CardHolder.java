/*
 * Binds a card row by parsing the message text as JSON into a title and a content, then makes the
 * card's click open the card's link. The date line is bound first, from the previous message's
 * timestamp.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;

import org.json.JSONObject;

/**
 * Card row. The message text is a JSON object with "title", "content" and "link_url"; a click on
 * the card opens the link.
 */
class CardHolder extends MessageHolder {

    private View cardLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView dateText;

    CardHolder(View view) {
        super(view.getContext());
        cardLayout = view.findViewById(R.id.kf5_message_item_card_layout);
        titleText = (TextView) view.findViewById(R.id.kf5_message_item_card_title);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_card_content);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        try {
            bindDate(position, dateText, message, preMessage);
            // A message text that is not a JSON object throws here. The exception is caught below
            // after the date is already set, so the title, the content and the click listener are
            // left untouched.
            JSONObject card = new JSONObject(message.getMessage());
            // optString returns an empty string for a missing key, so an absent title or content
            // shows blank.
            titleText.setText(card.optString("title"));
            contentText.setText(card.optString("content"));
            // The listener keeps this value. An empty link makes openLink return without starting
            // anything.
            final String link = card.optString("link_url");
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
