/*
 * Customer-service rows in the conversation list are drawn by the parent provider.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CustomerServiceConversationProvider;

@ConversationProviderTag(
 conversationType = "customer_service", 
 portraitPosition = 1)
public class MyCustomerServiceConversationProvider extends CustomerServiceConversationProvider {


    @Override
    public void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        
        // These lookups run after super.bindView, so they find the row as the parent filled it.
        // They are kept only in locals, and nothing on the row is changed.
        TextView mTitle = (TextView) v.findViewById(R.id.rc_conversation_title);
        TextView mTime = (TextView) v.findViewById(R.id.rc_conversation_time);
        TextView mContent = (TextView) v.findViewById(R.id.rc_conversation_content);
    	
    }


}
