/*
 * Shows the driver's active deliveries as pages of a swipe-locked pager, one page per entry of
 * statuses, with arrow buttons, a slide-up list of every delivery and a button that opens
 * turn-by-turn navigation. The statuses list is loaded in onCreate from saved state or arguments,
 * turned into pages in onViewCreated, and merged with fresh server data in updateStatuses, which
 * adds or removes pages by delivery id. After that merge the host MainActivityDriver holds the
 * same list as currentDeliveries. Each page change flows through onPageSelected into
 * selectPosition and updateArrows so the fragment, the host's map markers and the arrows stay in
 * step. A local broadcast receiver, active only between onResume and onPause, stores incoming chat
 * messages and opens the matching conversation.
 */
package app.driver.confirmed;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StatusPagerAdapter;
import app.base.BaseActivity;
import app.base.ForwardingCallback;
import app.base.RequestFragment;
import app.db.MessageDatabase;
import app.gogo.notification.MessageNotification;
import app.session.SessionManager;
import app.gogo.driver.support.NotificationHandler;
import app.gogo.driver.support.OrderHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.widget.ChatView;
import com.garsator.gogo.widget.NonScrollableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Hosts one DriverConfirmedFragment page per delivery and acts as the click listener for both
 * arrow buttons; the host context must implement DriverDeliveriesDelegate.
 */
public class DriverDeliveriesFragment extends RequestFragment implements View.OnClickListener {

    /**
     * Passed to StatusPagerAdapter as its starting position; it is not used to pick the first
     * page, which comes from lastPosition.
     */
    public static final int initialPosition = 0;
    /**
     * Set in onAttach and cleared in onDetach; the navigate button reads the driver's location
     * from it.
     */
    public DriverDeliveriesDelegate delegate;
    /**
     * Last full status response, saved under mStatus and replaced by updateStatuses.
     */
    public ResponseStatusV2 statusResponse;
    /**
     * Index i here is pager position i; row numbers in the list, chat positions and
     * handleStatusAction all rely on that match.
     */
    public ArrayList<ResponseGetStatus> statuses;
    public NonScrollableViewPager pager;
    public StatusPagerAdapter pagerAdapter;
    public ImageView leftArrow, rightArrow;
    public RelativeLayout arrowsLayout;
    public FloatingActionButton listFab;
    public LinearLayout containerLayout;
    public ScrollView scrollContainer;
    /**
     * Null until the list is first toggled; the list button only toggles again once this animation
     * has ended, so taps during a slide are ignored.
     */
    public Animation slideAnimation = null;
    /**
     * Pager position restored on recreation and used to find the page that receives chat text in
     * onActivityResult.
     */
    public int lastPosition = 0;
    public ImageView navigateButton;
    /**
     * Delivery of the selected page, kept current by onPageSelected; the navigate button and
     * onActivityResult read it.
     */
    public ResponseGetStatus currentStatus;
    /**
     * Unread message counts keyed by delivery id; created lazily by storeUnreadCount and survives
     * recreation under mUnreadCount.
     */
    public HashMap<Long, Integer> unreadCounts;
    // Stores incoming chat messages and opens the conversation of the matching delivery
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final MessageNotification notification = new MessageNotification(intent);
            DriverDeliveriesFragment fragment = DriverDeliveriesFragment.this;
            NotificationHandler.MessageCallback callback = new NotificationHandler.MessageCallback() {
                @Override
                public void onMessage(ResponseMessage responseMessage) {
                    // A message is saved only if it is exactly the next one for its chat and not
                    // already stored: with last stored index 4 only message 5 is saved, while a
                    // gap or repeat is skipped but still opens the chat.
                    long nextIndex = MessageDatabase.instance.getLastMessageIndex(notification.chatId) + 1L;
                    if (responseMessage.getMessageIndex() == nextIndex && !MessageDatabase.instance.hasMessage(responseMessage, notification.chatId)) {
                        MessageDatabase.instance.saveMessage(responseMessage, notification.chatId);
                    }
                    // When no page is selected or the selected delivery has another chat, the
                    // pager is moved to the delivery that owns this chat before the conversation
                    // opens with that position.
                    if (DriverDeliveriesFragment.this.currentStatus() == null || DriverDeliveriesFragment.this.currentStatus().getDeliveryInfo() == null || notification.chatId != DriverDeliveriesFragment.this.currentStatus().getDeliveryInfo().getChatId()) {
                        for (int i = 0; i < DriverDeliveriesFragment.this.statuses.size(); i++) {
                            if (DriverDeliveriesFragment.this.statuses.get(i).getDeliveryInfo() != null && DriverDeliveriesFragment.this.statuses.get(i).getDeliveryInfo().getChatId() == notification.chatId) {
                                DriverDeliveriesFragment.this.pager.setCurrentItem(i, true);
                                DriverDeliveriesFragment.this.updateArrows();
                                DriverDeliveriesFragment.this.selectPosition(i);
                                Intent chatIntent = new Intent(DriverDeliveriesFragment.this.getActivity(), ConversationActivity.class);
                                chatIntent.putExtra("chatId", notification.chatId);
                                chatIntent.putExtra("message", responseMessage);
                                chatIntent.putExtra("status", DriverDeliveriesFragment.this.statuses);
                                chatIntent.putExtra("pos", i);
                                DriverDeliveriesFragment.this.startActivity(chatIntent);
                                return;
                            }
                        }
                        // No delivery owns this chat, so nothing opens.
                        return;
                    }
                    // The selected page already belongs to this chat, so the conversation opens at
                    // the pager's current position.
                    Intent chatIntent = new Intent(DriverDeliveriesFragment.this.getActivity(), ConversationActivity.class);
                    chatIntent.putExtra("chatId", notification.chatId);
                    chatIntent.putExtra("message", responseMessage);
                    chatIntent.putExtra("status", DriverDeliveriesFragment.this.statuses);
                    chatIntent.putExtra("pos", DriverDeliveriesFragment.this.pager.getCurrentItem());
                    DriverDeliveriesFragment.this.startActivity(chatIntent);
                }
            };
            // The callback reaches NotificationHandler wrapped in a ForwardingCallback tied to
            // this fragment; onMessage runs only if that handler calls back.
            new NotificationHandler(notification, fragment.activity, new ForwardingCallback(fragment, callback)).handleNotification();
        }
    };

    /**
     * Runs a delivery's primary action (confirm true) or its first action (confirm false) for a
     * status matched by delivery id. If that delivery's page fragment exists, the page runs the
     * action itself; otherwise OrderHelper shows the button dialog with a StatusLoadTask. A null
     * status is a no-op, and any exception during the search is printed and the action dropped.
     */
    public static void handleStatusAction(DriverDeliveriesFragment fragment, ResponseGetStatus status, Boolean confirm) {
        if (status != null) {
            int buttonIndex = 0;
            try {
                for (int i = 0; i < fragment.statuses.size(); i++) {
                    // Pages are tagged by the pager adapter as android:switcher:<pager id>:<position>
                    Fragment page = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                    if (page != null) {
                        // Pages found under the switcher tag are cast to DriverConfirmedFragment;
                        // a failed cast ends up in the catch below.
                        ResponseGetStatus pageStatus = ((DriverConfirmedFragment) page).status;
                        if (pageStatus != null && pageStatus.getDeliveryInfo().getDeliveryId() == status.getDeliveryInfo().getDeliveryId()) {
                            if (confirm) {
                                ((DriverConfirmedFragment) page).runPrimaryButton();
                                return;
                            }
                            ((DriverConfirmedFragment) page).runButtonAction(0);
                            return;
                        }
                    } else if (fragment.statuses.get(i).getDeliveryInfo().getDeliveryId() == status.getDeliveryInfo().getDeliveryId()) {
                        if (confirm) {
                            if (status.getButtons() == null) {
                                return;
                            }
                            // Button choice for confirm: exactly one button gives index 0, two or
                            // more give index 1 (the second button), and an empty list gives -1,
                            // which ends with no dialog.
                            if (status.getButtons().size() != 1) {
                                if (status.getButtons().size() > 1) {
                                    buttonIndex = 1;
                                } else {
                                    buttonIndex = -1;
                                }
                            }
                            if (buttonIndex == -1) {
                                return;
                            }
                            OrderHelper.showButtonDialog(status, (BaseActivity) fragment.getActivity(), fragment, new StatusLoadTask(fragment), buttonIndex);
                            return;
                        }
                        // Cancel always uses the first button, whatever the button count.
                        OrderHelper.showButtonDialog(status, (BaseActivity) fragment.getActivity(), fragment, new StatusLoadTask(fragment), 0);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the delivery list when scrollContainer is GONE (8) and starts closing it when it is
     * VISIBLE (0); an INVISIBLE container leaves everything as is.
     */
    public static void toggleList(DriverDeliveriesFragment fragment) {
        int visibility = fragment.scrollContainer.getVisibility();
        if (visibility != 0) {
            if (visibility == 8) {
                // While the list is open the host is flagged as not on its root screen.
                if (fragment.getActivity() != null) {
                    ((MainActivityDriver) fragment.getActivity()).isRootScreen = false;
                }
                fragment.scrollContainer.setVisibility(View.VISIBLE);
                fragment.listFab.hide();
                fragment.navigateButton.setVisibility(View.GONE);
                // Rows are rebuilt on every opening so they show current statuses and unread
                // counts.
                fragment.refreshOrderList();
                fragment.slideAnimation = AnimationUtils.loadAnimation(fragment.containerLayout.getContext(), R.anim.slide_in_up_new);
                fragment.slideAnimation.setAnimationListener(new SlideInListener(fragment));
                fragment.listFab.startAnimation(fragment.slideAnimation);
                return;
            }
            return;
        }
        // The closing path only starts the slide-out animation with an AnimationEndListener
        // attached; this method changes no visibility on that path.
        fragment.slideAnimation = AnimationUtils.loadAnimation(fragment.containerLayout.getContext(), R.anim.slide_out_down);
        fragment.slideAnimation.setAnimationListener(new AnimationEndListener(fragment));
        fragment.listFab.startAnimation(fragment.slideAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Fragment page;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == 2) {
            try {
                if (this.currentStatus != null && this.currentStatus.getDeliveryInfo() != null) {
                    long deliveryId = intent.getLongExtra("id", 0L);
                    if (deliveryId == this.currentStatus.getDeliveryInfo().getDeliveryId() && (page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + this.lastPosition)) != null) {
                        DriverConfirmedFragment driverConfirmedFragment = (DriverConfirmedFragment) page;
                        String stringExtra = intent.getStringExtra("text");
                        ChatView chatView = driverConfirmedFragment.chatView;
                        if (chatView != null) {
                            chatView.getMessageView().setText(stringExtra);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof DriverDeliveriesDelegate)) {
            throw new RuntimeException(context + " must implement DriverDeliveriesDelegate");
        }
        this.delegate = (DriverDeliveriesDelegate) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.arrow_left) {
            if (id != R.id.arrow_right) {
                return;
            }
            NonScrollableViewPager nonScrollableViewPager = this.pager;
            nonScrollableViewPager.setCurrentItem(nonScrollableViewPager.getCurrentItem() + 1, true);
            updateArrows();
            return;
        }
        NonScrollableViewPager nonScrollableViewPager = this.pager;
        nonScrollableViewPager.setCurrentItem(nonScrollableViewPager.getCurrentItem() - 1, true);
        updateArrows();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            if (bundle.containsKey("mMultipleStatusesList")) {
                this.statuses = (ArrayList) bundle.getSerializable("mMultipleStatusesList");
            }
            if (bundle.containsKey("mLastPositionVisited")) {
                this.lastPosition = bundle.getInt("mLastPositionVisited");
            }
            if (bundle.containsKey("mCurrent")) {
                this.currentStatus = (ResponseGetStatus) bundle.getSerializable("mCurrent");
            }
            if (bundle.containsKey("mStatus")) {
                this.statusResponse = (ResponseStatusV2) bundle.getSerializable("mStatus");
            }
            if (bundle.containsKey("mUnreadCount")) {
                this.unreadCounts = (HashMap) bundle.getSerializable("mUnreadCount");
                return;
            }
            return;
        }
        if (getArguments() == null) {
            return;
        }
        this.statusResponse = (ResponseStatusV2) getArguments().getSerializable("mStatus");
        // A new list holds the deliveries, so the clear and addAll in updateStatuses change this
        // list and not the list inside the response.
        this.statuses = new ArrayList<>();
        this.statuses.addAll(this.statusResponse.getDeliveryStatus());
        this.lastPosition = getArguments().getInt("mLastVisitedPostion", 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.statusReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only for local broadcasts with the action gogo.message.received.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.statusReceiver, new IntentFilter("gogo.message.received"));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("mLastPositionVisited", this.lastPosition);
        if (this.statuses != null) {
            bundle.putSerializable("mMultipleStatusesList", this.statuses);
        }
        if (this.unreadCounts != null) {
            bundle.putSerializable("mUnreadCount", this.unreadCounts);
        }
        if (this.currentStatus != null) {
            bundle.putSerializable("mCurrent", this.currentStatus);
        }
        bundle.putSerializable("mStatus", this.statusResponse);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.fragment_base_driver;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.leftArrow = (ImageView) view.findViewById(R.id.arrow_left);
        this.rightArrow = (ImageView) view.findViewById(R.id.arrow_right);
        this.rightArrow.setOnClickListener(this);
        this.scrollContainer = (ScrollView) view.findViewById(R.id.containerListScroll);
        view.findViewById(R.id.floatingactionsrl);
        this.leftArrow.setOnClickListener(this);
        this.pager = (NonScrollableViewPager) view.findViewById(R.id.pager);
        this.listFab = (FloatingActionButton) view.findViewById(R.id.list);
        this.navigateButton = (ImageView) view.findViewById(R.id.navigate);
        this.containerLayout = (LinearLayout) view.findViewById(R.id.container);
        this.listFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A tap toggles the list only before the first animation or after the last one has
                // ended.
                if (DriverDeliveriesFragment.this.slideAnimation == null) {
                    DriverDeliveriesFragment.toggleList(DriverDeliveriesFragment.this);
                } else if (DriverDeliveriesFragment.this.slideAnimation.hasEnded()) {
                    DriverDeliveriesFragment.toggleList(DriverDeliveriesFragment.this);
                }
            }
        });
        this.navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Route runs from the driver's location to the delivery's destination with the
                // pickup location as a waypoint, in driving mode; it needs a non-null delegate and
                // currentStatus with delivery info.
                Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + DriverDeliveriesFragment.this.delegate.getDriverLocation().latitude + "," + DriverDeliveriesFragment.this.delegate.getDriverLocation().longitude + "&destination=" + DriverDeliveriesFragment.this.currentStatus.getDeliveryInfo().getToLocation().getLatitude() + "," + DriverDeliveriesFragment.this.currentStatus.getDeliveryInfo().getToLocation().getLongitude() + "&waypoints=" + DriverDeliveriesFragment.this.currentStatus.getDeliveryInfo().getFromLocation().getLatitude() + "," + DriverDeliveriesFragment.this.currentStatus.getDeliveryInfo().getFromLocation().getLongitude() + "&travelmode=driving");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // The maps app is tried first; if it is missing, any app that can view the link is
                // tried, and if none exists a toast asks the user to install one.
                intent.setPackage("com.google.android.apps.maps");
                try {
                    DriverDeliveriesFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No Google Maps installed, let any maps application handle it
                    try {
                        DriverDeliveriesFragment.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(DriverDeliveriesFragment.this.getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        this.arrowsLayout = (RelativeLayout) view.findViewById(R.id.arrowsrl);
        // Swiping is locked, so pages change only through the arrows, the list or code.
        this.pager.setSwipeLocked(true);
        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change updates lastPosition, currentStatus, the host's selection and
                // the arrows together.
                DriverDeliveriesFragment.this.lastPosition = position;
                DriverDeliveriesFragment driverDeliveriesFragment = DriverDeliveriesFragment.this;
                driverDeliveriesFragment.currentStatus = driverDeliveriesFragment.statuses.get(position);
                DriverDeliveriesFragment.this.selectPosition(position);
                DriverDeliveriesFragment.this.updateArrows();
            }
        });
        if (this.statuses != null && !this.statuses.isEmpty()) {
            // The list button is shown only when there is more than one delivery to list.
            if (this.statuses.size() > 1) {
                this.listFab.show();
            }
            try {
                // A saved position past the end, for example 3 with only two deliveries, throws
                // and falls back to the first delivery.
                this.currentStatus = this.statuses.get(this.lastPosition);
            } catch (Exception e) {
                this.currentStatus = this.statuses.get(0);
            }
            this.pagerAdapter = new StatusPagerAdapter(getChildFragmentManager(), this.statuses, Integer.valueOf(initialPosition));
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(this.lastPosition);
            // With a single delivery there is nothing to step to, so the arrows are hidden.
            if (this.statuses.size() == 1) {
                this.arrowsLayout.setVisibility(View.GONE);
            } else {
                this.arrowsLayout.setVisibility(View.VISIBLE);
            }
            selectPosition(this.pager.getCurrentItem());
            updateArrows();
        }
        // The names table is created by the database helper and then again with an if-not-exists
        // statement, so repeating it on every view creation is harmless; a failure is only
        // printed.
        MessageDatabase.instance.createNamesTable();
        SQLiteOpenHelper messageDatabase = MessageDatabase.instance;
        Objects.requireNonNull(messageDatabase);
        try {
            messageDatabase.getWritableDatabase().execSQL("CREATE TABLE if not exists name_table ( id BIGINT PRIMARY KEY,name TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageDatabase.instance.saveNames(this.statuses);
    }

    /**
     * Keeps one count per delivery id; the put replaces any earlier count for that delivery.
     */
    public void storeUnreadCount(ResponseGetStatus status, int count) {
        if (this.unreadCounts == null) {
            this.unreadCounts = new HashMap<>();
        }
        if (this.unreadCounts.containsKey(status.getDeliveryInfo().getDeliveryId())) {
            this.unreadCounts.remove(status.getDeliveryInfo().getDeliveryId());
        }
        this.unreadCounts.put(status.getDeliveryInfo().getDeliveryId(), Integer.valueOf(count));
    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first; with three
     * deliveries on page 2 only the left arrow shows, and with one delivery both are hidden. It
     * can show arrowsLayout but never hides it.
     */
    public final void updateArrows() {
        if (this.pager.getCurrentItem() == this.statuses.size() - 1) {
            this.rightArrow.setVisibility(View.GONE);
        } else {
            this.arrowsLayout.setVisibility(View.VISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
        }
        if (this.pager.getCurrentItem() == 0) {
            this.leftArrow.setVisibility(View.GONE);
        } else {
            this.arrowsLayout.setVisibility(View.VISIBLE);
            this.leftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges a fresh status response into the pager and the host. If OrderHelper reports every
     * delivery as in its initial state, the app restarts at SplashActivity and this activity
     * finishes. Otherwise pages are removed when the new list is shorter or added when it is
     * longer, matched by delivery id; with equal sizes no page is added or removed even if ids
     * differ.
     */
    public void updateStatuses(ResponseStatusV2 newStatus) {
        this.statusResponse = newStatus;
        if (getActivity() != null) {
            ((MainActivityDriver) getActivity()).driverStatus = this.statusResponse;
        }
        if (OrderHelper.isAllInit(OrderHelper.extractStatuses(this.statusResponse))) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            return;
        }
        if (this.statusResponse != null && this.statusResponse.getDeliveryStatus() != null && this.statusResponse.getDeliveryStatus().size() < this.statuses.size()) {
            // Drop the pages of deliveries that are gone
            for (int i = this.statuses.size() - 1; i >= 0; i--) {
                boolean found = false;
                for (int j = 0; j < newStatus.getDeliveryStatus().size(); j++) {
                    if (this.statuses.get(i).getDeliveryInfo().getDeliveryId() == newStatus.getDeliveryStatus().get(j).getDeliveryInfo().getDeliveryId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.pagerAdapter.removeItem(i);
                }
            }
        } else if (this.statusResponse != null && this.statusResponse.getDeliveryStatus() != null && this.statusResponse.getDeliveryStatus().size() > this.statuses.size()) {
            // Add pages for new deliveries
            for (int i = 0; i < this.statusResponse.getDeliveryStatus().size(); i++) {
                boolean found = false;
                for (int j = 0; j < this.statuses.size(); j++) {
                    if (this.statuses.get(j).getDeliveryInfo().getDeliveryId() == this.statusResponse.getDeliveryStatus().get(i).getDeliveryInfo().getDeliveryId()) {
                        found = true;
                    }
                }
                if (!found) {
                    this.pagerAdapter.addItem(this.statusResponse.getDeliveryStatus().get(i));
                }
            }
        }
        // statuses then mirrors the response exactly, and the host is handed this same list as
        // currentDeliveries before its markers are redrawn.
        this.statuses.clear();
        this.statuses.addAll(this.statusResponse.getDeliveryStatus());
        MainActivityDriver mainActivityDriver = (MainActivityDriver) getActivity();
        mainActivityDriver.currentDeliveries = this.statuses;
        mainActivityDriver.drawStatusMarkers();
        MessageDatabase.instance.saveNames(this.statuses);
        this.navigateButton.setVisibility(View.VISIBLE);
        // A single delivery needs no list button; otherwise the list button and navigate button
        // show only while the list is closed.
        if (this.statuses.size() == 1) {
            this.listFab.hide();
        } else {
            if (this.scrollContainer.getVisibility() == View.GONE) {
                this.listFab.show();
                this.navigateButton.setVisibility(View.VISIBLE);
            } else {
                this.navigateButton.setVisibility(View.GONE);
            }
        }
        selectPosition(this.pager.getCurrentItem());
        updateArrows();
    }

    /**
     * Rebuilds one row per delivery in the list container, in pager order, wiring each row's chat,
     * cancel, done and row-tap actions to that delivery and its position.
     */
    public final void refreshOrderList() {
        this.containerLayout.removeAllViewsInLayout();
        for (int i = 0; i < this.statuses.size(); i++) {
            final ResponseGetStatus status = this.statuses.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.view_order_list, this.containerLayout, false);
            final int position = i;
            ((ImageView) itemView.findViewById(R.id.chat)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chat stays closed until the driver has accepted the delivery.
                    if (status.getStatus().equals("waiting_driver_confirmation")) {
                        Toast.makeText(DriverDeliveriesFragment.this.getContext(), R.string.accept_delivery, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opening a chat resets this delivery's stored count to 0 in the session, then
                    // opens the conversation at this row's position.
                    HashMap<Long, Integer> counts = SessionManager.instance.getCounts();
                    if (counts == null) {
                        counts = new HashMap<>();
                    }
                    if (counts.containsKey(status.getDeliveryInfo().getDeliveryId())) {
                        counts.remove(status.getDeliveryInfo().getDeliveryId());
                    }
                    counts.put(status.getDeliveryInfo().getDeliveryId(), 0);
                    SessionManager.instance.setCounts(counts);
                    Intent intent = new Intent(DriverDeliveriesFragment.this.getActivity(), ConversationActivity.class);
                    intent.putExtra("status", DriverDeliveriesFragment.this.statuses);
                    intent.putExtra("pos", position);
                    DriverDeliveriesFragment.this.startActivity(intent);
                    // The in-memory count is zeroed only when the map already exists; the list is
                    // then rebuilt so the badge disappears.
                    try {
                        if (DriverDeliveriesFragment.this.unreadCounts != null) {
                            DriverDeliveriesFragment.this.storeUnreadCount(status, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DriverDeliveriesFragment.this.refreshOrderList();
                }
            });
            TextView messageText = (TextView) itemView.findViewById(R.id.text);
            TextView fromText = (TextView) itemView.findViewById(R.id.from);
            TextView toText = (TextView) itemView.findViewById(R.id.to);
            TextView clientNameText = (TextView) itemView.findViewById(R.id.clientName);
            TextView typeText = (TextView) itemView.findViewById(R.id.type);
            TextView unreadCountText = (TextView) itemView.findViewById(R.id.unread_count);
            TextView indexText = (TextView) itemView.findViewById(R.id.index);
            if (status.getDeliveryInfo() != null) {
                clientNameText.setText(MessageDatabase.instance.getName(status.getDeliveryInfo().getDeliveryId()));
                // The type label comes from a string resource whose asterisk is replaced by the
                // delivery type's name.
                typeText.setText(getString(R.string.type).replace("*", status.getDeliveryInfo().getType().getName()));
                // Rows are numbered from 1, so position 0 shows as 1.
                indexText.setText(String.valueOf(i + 1) + ". ");
                fromText.setText(getString(R.string.from).concat(" ").concat(status.getDeliveryInfo().getFromLocation().getAddressName()));
                toText.setText(getString(R.string.to).concat(" ").concat(status.getDeliveryInfo().getToLocation().getAddressName()));
            }
            messageText.setText(status.getMessage());
            final TextView cancelButton = (TextView) itemView.findViewById(R.id.cancel);
            final TextView doneButton = (TextView) itemView.findViewById(R.id.done);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverDeliveriesFragment.handleStatusAction(DriverDeliveriesFragment.this, status, false);
                }
            });
            itemView.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the list button closes the list through toggleList, then the pager
                    // moves to the tapped delivery.
                    DriverDeliveriesFragment.this.listFab.performClick();
                    DriverDeliveriesFragment.this.pager.setCurrentItem(position, true);
                    DriverDeliveriesFragment.this.lastPosition = position;
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A done button whose text equals the rate label opens the review screen and
                    // closes the list; any other text confirms through handleStatusAction.
                    if (!doneButton.getText().equals(DriverDeliveriesFragment.this.getString(R.string.rate))) {
                        DriverDeliveriesFragment.handleStatusAction(DriverDeliveriesFragment.this, status, true);
                        return;
                    }
                    Intent intent = new Intent(DriverDeliveriesFragment.this.getActivity(), ReviewActivity.class);
                    intent.putExtra("mStatus", status);
                    DriverDeliveriesFragment.this.getActivity().startActivity(intent);
                    DriverDeliveriesFragment.this.listFab.performClick();
                }
            });
            // One button fills only the done slot and hides cancel; two or more put button 0 on
            // cancel and button 1 on done; no buttons hide both. Each button's enabled flag sets
            // its clickability.
            if (status.getButtons() != null && !status.getButtons().isEmpty()) {
                if (status.getButtons().size() == 1) {
                    cancelButton.setVisibility(View.GONE);
                    doneButton.setText(status.getButtons().get(0).getText());
                    doneButton.setTag(status.getButtons().get(0));
                    doneButton.setClickable(status.getButtons().get(0).isEnabled());
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(status.getButtons().get(0).getText());
                    cancelButton.setClickable(status.getButtons().get(0).isEnabled());
                    cancelButton.setTag(status.getButtons().get(0));
                    if (status.getButtons().size() > 1) {
                        doneButton.setText(status.getButtons().get(1).getText());
                        doneButton.setTag(status.getButtons().get(1));
                        doneButton.setClickable(status.getButtons().get(1).isEnabled());
                    }
                }
            } else {
                cancelButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
            }
            // A delivery awaiting the driver's review always shows a rate button, even when it has
            // no action buttons.
            if ("driver_review".equals(status.getStatus())) {
                doneButton.setVisibility(View.VISIBLE);
                doneButton.setText(getString(R.string.rate));
            }
            if (status.getDeliveryInfo() != null) {
                // The badge shows only for a stored count other than 0.
                if (this.unreadCounts != null && this.unreadCounts.containsKey(status.getDeliveryInfo().getDeliveryId()) && this.unreadCounts.get(status.getDeliveryInfo().getDeliveryId()).intValue() != 0) {
                    unreadCountText.setVisibility(View.VISIBLE);
                    unreadCountText.setText(String.valueOf(this.unreadCounts.get(Long.valueOf(status.getDeliveryInfo().getDeliveryId()))));
                } else {
                    unreadCountText.setVisibility(View.GONE);
                }
            }
            // Rows take the full width of the container (-1) and their own height (-2).
            this.containerLayout.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    public int currentPosition() {
        return this.pager.getCurrentItem();
    }

    /**
     * Returns the delivery on the selected page, or null when statuses is unset or the pager index
     * is out of range, as with an empty list.
     */
    public final ResponseGetStatus currentStatus() {
        if (this.statuses == null) {
            return null;
        }
        int currentItem = this.pager.getCurrentItem();
        try {
            return this.statuses.get(currentItem);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records the position on the host and selects the matching delivery from the host's own list,
     * falling back to the first when the position is out of range; markers are redrawn only when
     * that list is non-empty.
     */
    public void selectPosition(int position) {
        if (getActivity() != null) {
            MainActivityDriver mainActivityDriver = (MainActivityDriver) getActivity();
            mainActivityDriver.lastVisitedPosition = position;
            ArrayList<ResponseGetStatus> deliveryStatuses = mainActivityDriver.currentDeliveries;
            if (deliveryStatuses != null && deliveryStatuses.size() != 0) {
                try {
                    mainActivityDriver.currentStatus = mainActivityDriver.currentDeliveries.get(position);
                } catch (Exception e) {
                    mainActivityDriver.currentStatus = mainActivityDriver.currentDeliveries.get(0);
                }
                mainActivityDriver.drawStatusMarkers();
            }
        }
    }

    /**
     * The list is rebuilt only when the container layout is visible.
     */
    public void refreshIfVisible() {
        if (this.containerLayout.getVisibility() == View.VISIBLE) {
            refreshOrderList();
        }
    }

    /**
     * Implemented by the host activity to give the driver's current location, used as the origin
     * of the navigation route.
     */
    public interface DriverDeliveriesDelegate {
        LatLng getDriverLocation();
    }
}
