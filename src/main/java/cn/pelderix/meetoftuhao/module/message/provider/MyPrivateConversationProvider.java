/*
 * Draws private-chat rows in the conversation list through the parent provider, then adjusts the
 * sent status and the badges. bindView may mark an outgoing last message as read before the parent
 * draws it. After the parent has drawn the row, bindView hides the read-status icon and the unread
 * badge. newView builds the row and tags it with the extended holder that bindView casts back.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@ConversationProviderTag(
 conversationType = "private", 
 portraitPosition = 1)
public class MyPrivateConversationProvider extends PrivateConversationProvider {

    /**
     * Adds the unread badge view to the parent's holder. bindView needs this exact type, so rows
     * must come from this class's newView.
     */
    protected class ViewHolder extends PrivateConversationProvider.ViewHolder{
        public TextView unReadCount;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
    	// 发出消息超过30s后将消息状态改为已读
    	boolean isReadReceiptConversationType = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
    	// The elapsed time counts from the conversation's time, not from the send time of any one
    	// message.
    	long sendmessageTime = System.currentTimeMillis() - data.getUIConversationTime();
    	 
    	// All five conditions must hold: read receipts are enabled, the last message is SENT, the
    	// conversation is private, it was sent by the current user, and it is more than 30,000 ms
    	// old. For example, a message sent 31 s ago becomes READ, while one sent 29 s ago stays
    	// SENT.
    	if (   isReadReceiptConversationType  
    			&& data.getSentStatus() == Message.SentStatus.SENT
    			 
    			&& data.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName()) 
    			&& data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId()) 
    			&& sendmessageTime > 30*1000) {
    		 
    		// The status is changed on the data before super.bindView, so the parent draws the row
    		// with READ.
    		data.setSentStatus(Message.SentStatus.READ);
    		 
    	}
    	
    	
        super.bindView(v, position, data);
        MyPrivateConversationProvider.ViewHolder holder = (MyPrivateConversationProvider.ViewHolder) v.getTag();
        
    	// The read icon is hidden whatever the sent status is.
    	holder.readStatus.setVisibility(View.GONE);

        if (data.getUnReadMessageCount() > 0) {
        	holder.unReadCount.setVisibility(View.GONE);

            if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {

                // A count of 100 or more shows "···", and a count of 99 shows "99". The text is
                // still set, but every branch leaves the badge GONE.
                if (data.getUnReadMessageCount() > 99) {
                    holder.unReadCount.setText("···");

                } else {
                    holder.unReadCount.setText(Integer.toString(data.getUnReadMessageCount()));
                }
                holder.unReadCount.setVisibility(View.GONE);
            } else {
            	holder.unReadCount.setVisibility(View.GONE);
            }
        } else {
        	holder.unReadCount.setVisibility(View.GONE);
        } 
        
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflates the base conversation layout and caches its child views in the holder, so
        // bindView does not need to look them up again.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);

        MyPrivateConversationProvider.ViewHolder holder = new MyPrivateConversationProvider.ViewHolder();
        holder.title = (TextView) result.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) result.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) result.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) result.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) result.findViewById(R.id.rc_conversation_status);
        holder.unReadCount = (TextView) result.findViewById(R.id.rc_unread_message);
        result.setTag(holder);
        
        return result;
    }
}
