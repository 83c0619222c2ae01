/*
 * Hosts several delivery chats in one NonScrollableViewPager and keeps the tab row, the menu popup
 * and the title in step with the selected page. onCreate reads the intent extras into the
 * deliveries list, currentPosition and the pending fields, then builds the pager; its page-change
 * listener updates currentPosition and rebuilds the tabs. Pages call back through the
 * ConversationDelegate methods to set the title, report unread counts and list voice note media,
 * which this class downloads. Message pushes arrive by local broadcast only between onResume and
 * onPause, and replies reach the matching page through findPage.
 */
package com.garsator.gogo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.account.ConversationFragment;
import app.base.BaseActivity;
import app.db.MessageDatabase;
import app.gogo.driver.support.Callback;
import app.listener.ConversationDismissListener;
import app.listener.ConversationMessagesCallback;
import app.listener.MessageReadClickListener;
import app.listener.PopupDismissClickListener;
import app.session.SessionManager;
import app.ui.style.ViewStyler;

import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.widget.NonScrollableViewPager;
import com.justimaginethat.gogodriver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full chat screen: one ConversationFragment page per delivery of the "status" list, opened
 * at "pos" (or at the delivery whose chat is "chatId"). A tab row and the menu popup switch pages.
 * A message handed over by the caller ("message" with "type", and for voice notes "duration" and
 * "path") is sent from the opened page once it has loaded its first page of earlier messages, so
 * that it lands below them; text typed elsewhere ("text" for the
 * delivery "id") is put into that page's input once. Going back returns result 2 with the current
 * delivery's "id" and the text left in its input. A message push for one of the chats fetches the
 * new messages into that chat.
 */
public class ConversationActivity extends BaseActivity implements ConversationFragment.ConversationDelegate {

    public NonScrollableViewPager viewPager;
    public ArrayList<ResponseGetStatus> deliveries;
    /**
     * Index into deliveries of the shown page. It is saved as mPosition, so a recreated screen
     * reopens the same chat.
     */
    public int currentPosition;
    public LinearLayout tabsContainer;
    public TextView titleView;
    public PopupWindow menuPopup;
    /**
     * Unread message count per chat id. updateUnreadCount fills it and tabTitle reads it; a
     * missing key counts as no unread messages.
     */
    public HashMap<Long, Integer> unreadCounts = new HashMap<>();

    /**
     * Restored from mTextConsumed; while true, getPendingText returns an empty string.
     */
    public boolean textConsumed;
    /**
     * Text from the "text" extra and the delivery id it belongs to ("id", 0 when absent).
     * getPendingText hands it only to the page of that delivery.
     */
    public String pendingText;
    public long pendingTextId;

    /**
     * Message to send on the current page, read from the extras only on a fresh start; it is null
     * once sent or when none was given. pendingType picks the send method (default 1, text), and
     * pendingDuration and pendingPath serve type 2.
     */
    public String pendingMessage;
    public int pendingType;
    public Double pendingDuration;
    public String pendingPath;

    public boolean chatEnabled = true;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_conversation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deliveries = (ArrayList<ResponseGetStatus>) intent.getSerializableExtra("status");
        if (deliveries == null) {
            deliveries = new ArrayList<>();
        }
        currentPosition = intent.getIntExtra("pos", 0);
        // With a chatId extra, the loop replaces "pos" with the index of the matching delivery.
        // The loop has no break, so the last match wins; -1 skips the loop.
        long chatId = intent.getLongExtra("chatId", -1);
        for (int i = 0; chatId != -1 && i < deliveries.size(); i++) {
            if (deliveries.get(i).getDeliveryInfo() != null && deliveries.get(i).getDeliveryInfo().getChatId() == chatId) {
                currentPosition = i;
            }
        }
        pendingText = intent.getStringExtra("text");
        pendingTextId = intent.getLongExtra("id", 0);
        // After recreation, the saved position beats both extras and the pending message is not
        // read again, so it is not sent a second time.
        if (savedInstanceState != null) {
            textConsumed = savedInstanceState.getBoolean("mTextConsumed");
            currentPosition = savedInstanceState.getInt("mPosition", currentPosition);
        } else if (intent.hasExtra("message")) {
            pendingMessage = intent.getStringExtra("message");
            pendingType = intent.getIntExtra("type", 1);
            // duration arrives as a Serializable Double; when absent it stays null, which
            // sendPendingMessage turns into 0.
            pendingDuration = intent.hasExtra("duration") ? (Double) intent.getSerializableExtra("duration") : null;
            pendingPath = intent.getStringExtra("path");
        }

        titleView = findViewById(R.id.title);
        tabsContainer = findViewById(R.id.tabs);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        // The menu only serves to switch chats, so it shows with two or more deliveries, like the
        // tab row in refreshTabs.
        findViewById(R.id.iv_menu).setVisibility(deliveries.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = findViewById(R.id.pager);
        // FragmentStatePagerAdapter creates pages on demand and may destroy distant ones, which is
        // why findPage can come back null.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                ConversationFragment fragment = new ConversationFragment();
                Bundle args = new Bundle();
                args.putSerializable("status", deliveries.get(position));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return deliveries.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                refreshTabs();
            }
        });
        // The jump has no animation. The explicit refreshTabs builds the tabs even when no page
        // change is reported, such as for position 0.
        viewPager.setCurrentItem(currentPosition, false);
        refreshTabs();
        // With no deliveries the title stays unset, because get(currentPosition) would throw on
        // the empty list.
        if (!deliveries.isEmpty()) {
            showDeliveryStatus(deliveries.get(currentPosition));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so pushes that arrive in the
        // background are not fetched here.
        LocalBroadcastManager.getInstance(this).registerReceiver(messagePushReceiver, new IntentFilter("gogo.message.received"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagePushReceiver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mTextConsumed", textConsumed);
        outState.putInt("mPosition", currentPosition);
    }

    @Override
    public void onBackPressed() {
        // Result 2 is set only when the shown delivery has info; otherwise the caller gets the
        // default result. The text falls back to "" when the page or its chat view is not created.
        if (!deliveries.isEmpty() && deliveries.get(currentPosition).getDeliveryInfo() != null) {
            ConversationFragment page = findPage(getCurrentChatId());
            Intent data = new Intent();
            data.putExtra("id", deliveries.get(currentPosition).getDeliveryInfo().getDeliveryId());
            data.putExtra("text", page != null && page.chatView != null ? page.chatView.getMessageView().getText().toString() : "");
            setResult(2, data);
        }
        super.onBackPressed();
    }

    public final BroadcastReceiver messagePushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a push for a chat held by this screen fetches. The fetch starts at the last
            // message index stored in MessageDatabase, ConversationMessagesCallback gets the
            // result for that chat id, and return stops after the first match.
            long chatId = intent.getLongExtra("chatId", -1);
            for (int i = 0; i < deliveries.size(); i++) {
                if (deliveries.get(i).getDeliveryInfo() != null && deliveries.get(i).getDeliveryInfo().getChatId() == chatId) {
                    fetchMessages(chatId, MessageDatabase.instance.getLastMessageIndex(chatId), true, new ConversationMessagesCallback(ConversationActivity.this, chatId));
                    return;
                }
            }
        }
    };

    public long getCurrentChatId() {
        // -1 marks that there is no current chat; sendPendingMessage compares page chat ids
        // against this value.
        if (deliveries.isEmpty() || deliveries.get(currentPosition).getDeliveryInfo() == null) {
            return -1;
        }
        return deliveries.get(currentPosition).getDeliveryInfo().getChatId();
    }

    public ConversationFragment findPage(long chatId) {
        // Searches the fragments the manager holds now, not the deliveries list, so it returns
        // null for a chat whose page is not created; the first page with that chatId wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment && ((ConversationFragment) fragment).chatId == chatId) {
                return (ConversationFragment) fragment;
            }
        }
        return null;
    }

    public final void sendPendingMessage(ConversationFragment page) {
        // Only the page of the shown chat sends, so a neighbouring page that loads first does not
        // take the message. pendingMessage is cleared before sending, so a repeat call sends
        // nothing.
        if (pendingMessage == null || page.chatId != getCurrentChatId()) {
            return;
        }
        String message = pendingMessage;
        pendingMessage = null;
        // Type 2 sends a voice message with its duration (0 when absent) and local path, and type
        // 3 a voice note from the message string. Every other type, including the default 1, sends
        // plain text.
        if (pendingType == 2) {
            page.sendVoiceMessage(message, pendingDuration == null ? 0 : pendingDuration, pendingPath);
        } else if (pendingType == 3) {
            page.sendVoiceNote(message);
        } else {
            page.sendTextMessage(message);
        }
    }

    /**
     * The text typed for this delivery before the chat was opened, handed out once.
     */
    public String getPendingText(ResponseGetStatus status) {
        // Example: extras text "hi" with id 42. The page of delivery 42 gets "hi"; any other page,
        // a null status or a status without delivery info gets "".
        if (textConsumed || pendingText == null || status == null || status.getDeliveryInfo() == null || status.getDeliveryInfo().getDeliveryId() != pendingTextId) {
            return "";
        }
        return pendingText;
    }

    public void acknowledgeMessages(List<String> mediaPaths, long chatId) {
        // Hands the media of acknowledged messages to setMediaPaths, which downloads the voice
        // notes missing on disk.
        setMediaPaths(mediaPaths, chatId);
    }

    public void deliverMessagesToChat(List<ResponseMessage> messages, long chatId) {
        ConversationFragment page = findPage(chatId);
        if (page == null || page.messageAdapter == null) {
            return;
        }
        // removeDuplicates gets a copy, and only what it returns is added before the list scrolls
        // to the last item. A missing page or adapter drops the messages.
        List<ResponseMessage> newMessages = page.removeDuplicates(new ArrayList<>(messages));
        page.messageAdapter.addItems(newMessages);
        page.messageList.smoothScrollToPosition(page.messageAdapter.getItemCount() - 1);
    }

    public final void refreshTabs() {
        // The row is rebuilt from scratch on each call, so the tabs always match deliveries,
        // currentPosition and unreadCounts. Weight 1 with width 0 gives every tab an equal share;
        // the current tab is blue and the rest grey.
        tabsContainer.removeAllViews();
        tabsContainer.setVisibility(deliveries.size() > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < deliveries.size(); i++) {
            TextView tab = new TextView(this);
            tab.setPadding(24, 16, 24, 16);
            tab.setText(tabTitle(i));
            tab.setTextColor(i == currentPosition ? Color.parseColor("#1E88E5") : Color.parseColor("#706F6F"));
            tab.setOnClickListener(new MessageReadClickListener(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public final String tabTitle(int position) {
        ResponseGetStatus status = deliveries.get(position);
        // Titles count from 1. Position 0 with 3 unread reads "1 (3)"; with 0 or no count it reads
        // just "1".
        String title = String.valueOf(position + 1);
        if (status.getDeliveryInfo() != null) {
            Integer count = unreadCounts.get(status.getDeliveryInfo().getChatId());
            if (count != null && count > 0) {
                title += " (" + count + ")";
            }
        }
        return title;
    }

    public final void showMenu(View anchor) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < deliveries.size(); i++) {
            TextView item = new TextView(this);
            item.setPadding(32, 24, 32, 24);
            item.setText(tabTitle(i) + " " + chatTitle(deliveries.get(i)));
            item.setOnClickListener(new PopupDismissClickListener(this, i));
            list.addView(item);
        }
        // The last argument makes the popup focusable, so it takes touches and back presses.
        // ConversationDismissListener runs when it closes, and each row shows the tab title and
        // the other party.
        menuPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOnDismissListener(new ConversationDismissListener(this));
        menuPopup.showAsDropDown(anchor);
    }

    public final String chatTitle(ResponseGetStatus status) {
        if (status == null || status.getDeliveryInfo() == null) {
            return "";
        }
        // A driver sees the customer's name and a customer the driver's. When that person is
        // missing, the title is the destination's address name, or "" without a destination.
        if (SessionManager.instance.driver && status.getDeliveryInfo().getUser() != null) {
            return status.getDeliveryInfo().getUser().getName();
        }
        if (!SessionManager.instance.driver && status.getDeliveryInfo().getDriver() != null) {
            return status.getDeliveryInfo().getDriver().getName();
        }
        return status.getDeliveryInfo().getToLocation() != null ? status.getDeliveryInfo().getToLocation().getAddressName() : "";
    }

    @Override
    public void showDeliveryStatus(ResponseGetStatus status) {
        titleView.setText(chatTitle(status));
    }

    @Override
    public void updateUnreadCount(int count, Long chatId, LinearLayout delegateUnreadCountLayout) {
        // The layout argument is not used. The count is kept per chat id and the whole tab row is
        // rebuilt to show it.
        unreadCounts.put(chatId, count);
        refreshTabs();
    }

    @Override
    public void setChatEnabled(boolean status) {
        chatEnabled = status;
    }

    @Override
    public void setMediaPaths(List<String> mediaPaths, long chatId) {
        // Each non-empty media URL whose file is not yet in this folder starts a download through
        // ViewStyler.cacheMedia, with a callback that does nothing. The name comes from
        // AppUtils.getFileName, the same name cacheMedia writes to, so files already present are
        // skipped.
        String dir = getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/";
        for (String media : mediaPaths) {
            if (media != null && !media.isEmpty() && !new File(dir + app.gogo.driver.support.AppUtils.getFileName(media)).exists()) {
                ViewStyler.cacheMedia(chatId, this, media, new Callback() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }
}
