package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ConversationProviderTag;

/** Stand-in for RongCloud IMKit's customer-service conversation row (outside code, not served): drawn as a private one. */
@ConversationProviderTag(conversationType = "customer_service", portraitPosition = 1)
public class CustomerServiceConversationProvider extends PrivateConversationProvider {
}
