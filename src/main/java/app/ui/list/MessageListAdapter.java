/*
 * Drives a paged chat list in a RecyclerView. Message rows come from items, plus one extra
 * load-more row while hasMore is true, placed at position 0 when appendAtEnd is set and at the
 * last position otherwise. getItemViewType maps each message to a type by sender and message type
 * and adds 2, so types 0 and 1 stay free for the load-more spinner and button; onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. The delegate must be a
 * MessageAdapter: its holder classes and voice binding are used, and its messages list is pointed
 * at items. Binding the spinner row, or tapping the button, asks loadMoreListener for the next
 * page.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.db.MessageDatabase;
import app.session.SessionManager;
import app.gogo.driver.support.AppUtils;
import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessageBase;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MessageListAdapter<T extends Serializable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, new items go to the end and the load-more row sits at position 0, so data
     * positions are one less than adapter positions while hasMore holds.
     */
    public boolean appendAtEnd;
    public LoadMoreListener<T> loadMoreListener;
    public String keyPrefix;
    /**
     * Set true when a page is requested; this class only sets it back to false in the constructor.
     * While true, binding the spinner row starts no new request.
     */
    public boolean loading;
    public int currentPage;
    /**
     * Adds the extra load-more row to getItemCount while true.
     */
    public boolean hasMore;
    public ArrayList<T> items;
    public MessageCallbacks delegate;
    /**
     * Inverse of the constructor's autoLoadMore: when true the load-more row is a tap button
     * instead of a spinner that loads when bound.
     */
    public boolean showLoadMoreButton = false;

    /**
     * Restores items, page and hasMore from savedInstanceState under keys starting with keyPrefix,
     * so different prefixes don't collide in one Bundle. Without a Bundle it starts at page 0 with
     * hasMore true and keeps a reference to the given list. loading always starts false.
     */
    public MessageListAdapter(Bundle savedInstanceState, MessageCallbacks delegate, LoadMoreListener<T> loadMoreListener, String keyPrefix, ArrayList<T> items, boolean appendAtEnd, boolean autoLoadMore) {
        this.keyPrefix = keyPrefix;
        this.loadMoreListener = loadMoreListener;
        this.delegate = delegate;
        if (savedInstanceState != null) {
            // Unchecked cast; a missing key leaves items null, and the stored list must hold
            // ResponseMessage objects for the casts in binding to succeed.
            this.items = (ArrayList) savedInstanceState.getSerializable(keyPrefix + "mObjects");
            this.currentPage = savedInstanceState.getInt(keyPrefix + "mCurrentPage");
            this.hasMore = savedInstanceState.getBoolean(keyPrefix + "mHasMore");
        } else {
            this.items = items;
            this.currentPage = 0;
            this.hasMore = true;
        }
        this.showLoadMoreButton = !autoLoadMore;
        this.loading = false;
        this.appendAtEnd = appendAtEnd;
    }

    /**
     * Inserts at the end or the front according to appendAtEnd and redraws the whole list. The
     * return value is size minus one in both cases, e.g. 4 after adding to a list of 4, whether
     * the new item landed at index 4 or 0.
     */
    public int addItem(T data) {
        if (this.appendAtEnd) {
            this.items.add(data);
        } else {
            this.items.add(0, data);
        }
        notifyDataSetChanged();
        return this.items.size() - 1;
    }

    /**
     * Same as addItem for a whole page; with appendAtEnd false the page keeps its own order in
     * front of the existing items, e.g. [c,d] added to [a,b] gives [c,d,a,b].
     */
    public int addItems(List<T> data) {
        if (this.appendAtEnd) {
            this.items.addAll(data);
        } else {
            this.items.addAll(0, data);
        }
        notifyDataSetChanged();
        return this.items.size() - 1;
    }

    /**
     * Maps a holder to an index into items, or -1 for null and for both load-more holders. With
     * appendAtEnd and hasMore, adapter position 3 is items index 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return -1;
        }
        if (viewHolder instanceof LoadMoreHolder) {
            return -1;
        }
        if (viewHolder instanceof LoadMoreButtonHolder) {
            return -1;
        }
        return viewHolder.getAdapterPosition() + (this.appendAtEnd && this.hasMore ? -1 : 0);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException when there is no delegate and ClassCastException when it
        // isn't a MessageAdapter, before anything is counted.
        Objects.requireNonNull((MessageAdapter) this.delegate);
        return this.items.size() + (this.hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        boolean loading = this.loading;
        int viewType = 1;
        // A row is a message unless it is the load-more slot: the last position when appendAtEnd
        // is false, position 0 when it is true. When neither loading nor hasMore is set, every
        // position is a message.
        if (!loading && !this.hasMore || (this.appendAtEnd || position != getItemCount() - 1) && (!this.appendAtEnd || position != 0)) {
            MessageCallbacks callbacks = this.delegate;
            // Skips the leading load-more row only when it sits at the top. Example: appendAtEnd,
            // hasMore and 3 items give 4 rows, and position 2 reads items index 1.
            int index = position + (!this.loading && !this.hasMore || !this.appendAtEnd ? 0 : -1);
            ArrayList<T> items = this.items;
            ((MessageAdapter) callbacks).messages = (List<ResponseMessage>) (List) items;
            // Own messages (user id equal to the session userId) map type 1 to 0, type 2 to 3 and
            // any other type to 6. User id -1 gives 4. Other senders' type 2 gives 2, other types
            // except 1 give 5, and type 1 stays 1. Example: an own type 2 message becomes 3, is
            // returned as 5 and is created as the outgoing voice note row.
            if (String.valueOf(((ResponseMessage) items.get(index)).getUserId()).equals(SessionManager.instance.userId)) {
                viewType = ((ResponseMessage) items.get(index)).getType() == 1 ? 0
                        : ((ResponseMessage) items.get(index)).getType() == 2 ? 3 : 6;
            } else if (((ResponseMessage) items.get(index)).getUserId() == -1L) {
                viewType = 4;
            } else if (((ResponseMessage) items.get(index)).getType() != 1) {
                viewType = ((ResponseMessage) items.get(index)).getType() == 2 ? 2 : 5;
            }
            // Types 0 and 1 are the load-more rows, message types follow after them.
            return viewType + 2;
        }
        // For the load-more slot: with the button enabled, 0 shows the spinner while a load runs
        // and 1 shows the button otherwise; without the button it is always the spinner.
        if (this.showLoadMoreButton) {
            if (this.loading) {
                return 0;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LoadMoreHolder) {
            // Auto mode: showing the spinner row requests page currentPage + 1, and the loading
            // flag stops later binds of the same row from sending the request again.
            if (!this.showLoadMoreButton && !this.loading) {
                this.loading = true;
                this.loadMoreListener.onLoadMore(this, this.currentPage + 1, this.items);
                return;
            }
            return;
        }
        if (viewHolder instanceof LoadMoreButtonHolder) {
            // The listener is rebuilt on every bind. A tap sets loading and asks for the next
            // page, then redraws so this slot comes back as the spinner (type 0).
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageListAdapter<T> adapter = MessageListAdapter.this;
                    adapter.loading = true;
                    LoadMoreListener<T> listener = adapter.loadMoreListener;
                    listener.onLoadMore(adapter, adapter.currentPage + 1, adapter.items);
                    MessageListAdapter.this.notifyDataSetChanged();
                }
            });
            return;
        }
        MessageAdapter messageAdapter = (MessageAdapter) this.delegate;
        int offset = 0;
        // Same shift as getDataPosition: the top load-more row takes adapter position 0.
        if (this.appendAtEnd && this.hasMore) {
            offset = -1;
        }
        ArrayList<T> arrayList = this.items;
        Objects.requireNonNull(messageAdapter);
        if (viewHolder instanceof MessageAdapter.TranslatedTextHolder) {
            MessageAdapter.TranslatedTextHolder translatedTextHolder = (MessageAdapter.TranslatedTextHolder) viewHolder;
            ResponseMessage responseMessage = (ResponseMessage) arrayList.get(position + offset);
            translatedTextHolder.translatedText.setText(responseMessage.getText());
            // Without a translation, or for a non-driver session, the translated layout stays
            // hidden and only drivers see the translate button; with a translation and a driver
            // session the translation is shown and the button hidden.
            if (responseMessage.getTranslatedText() == null || responseMessage.getTranslatedText().isEmpty() || !SessionManager.instance.driver) {
                if (!SessionManager.instance.driver) {
                    translatedTextHolder.translateButton.setVisibility(View.GONE);
                    translatedTextHolder.translatedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    translatedTextHolder.translateButton.setVisibility(View.VISIBLE);
                    translatedTextHolder.translatedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                translatedTextHolder.translateLayout.setVisibility(View.GONE);
                translatedTextHolder.progressBar.setVisibility(View.GONE);
            } else {
                translatedTextHolder.translatedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                translatedTextHolder.translateButton.setVisibility(View.GONE);
                translatedTextHolder.translateLayout.setVisibility(View.VISIBLE);
                translatedTextHolder.progressBar.setVisibility(View.GONE);
                translatedTextHolder.translatedView.setText(responseMessage.getTranslatedText());
            }
            if (responseMessage.getDate() != null) {
                translatedTextHolder.timeView.setText(AppUtils.formatTime(responseMessage.getDate()));
            }
            translatedTextHolder.rowView.setOnLongClickListener(new MessageLongClickListener(translatedTextHolder, responseMessage));
            // Only driver sessions get a translate click handler.
            if (SessionManager.instance.driver) {
                translatedTextHolder.translateButton.setOnClickListener(new MessageTranslateListener(translatedTextHolder, responseMessage));
                return;
            }
            return;
        }
        if (viewHolder instanceof MessageAdapter.TextStatusHolder) {
            MessageAdapter.TextStatusHolder textStatusHolder = (MessageAdapter.TextStatusHolder) viewHolder;
            ResponseMessage responseMessage2 = (ResponseMessage) arrayList.get(position + offset);
            Objects.requireNonNull(textStatusHolder);
            // Messages at or below the adapter's readIndex with status 0 or 4 become status 3 both
            // in memory and in MessageDatabase; since 3 no longer matches the check, rebinding the
            // same message does not write again.
            if (responseMessage2.getMessageIndex() <= textStatusHolder.adapter.readIndex && (responseMessage2.getStatus() == 0 || 4 == responseMessage2.getStatus())) {
                responseMessage2.setStatus(3);
                MessageDatabase.instance.setMessageStatus(textStatusHolder.adapter.chatId, responseMessage2.getMessageUserId(), 3);
            }
            textStatusHolder.textView.setText(responseMessage2.getText());
            if (responseMessage2.getDate() != null) {
                textStatusHolder.timeView.setText(AppUtils.formatTime(responseMessage2.getDate()));
            }
            textStatusHolder.rowView.setOnLongClickListener(new MessageCopyLongClickListener(textStatusHolder, responseMessage2));
            textStatusHolder.bindStatus(responseMessage2);
            return;
        }
        if (viewHolder instanceof MessageAdapter.VoiceMessageHolder) {
            try {
                // Voice rows are bound by the MessageAdapter from the data index; any exception is
                // printed and the row is left as it was.
                messageAdapter.bindVoiceMessage((MessageAdapter.VoiceMessageHolder) viewHolder, position + offset);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (viewHolder instanceof MessageAdapter.ImageMessageHolder) {
            MessageAdapter.ImageMessageHolder imageMessageHolder = (MessageAdapter.ImageMessageHolder) viewHolder;
            ResponseMessage responseMessage3 = (ResponseMessage) arrayList.get(position + offset);
            // Incoming images load from the media value, center-cropped and with all disk caching
            // enabled.
            RequestBuilder<Drawable> request = Glide.with(imageMessageHolder.imageView.getContext()).load(responseMessage3.getMedia());
            request.apply(new RequestOptions().centerCrop());
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            request.into(imageMessageHolder.imageView);
            if (responseMessage3.getDate() != null) {
                imageMessageHolder.timeView.setText(AppUtils.formatTime(responseMessage3.getDate()));
            }
            imageMessageHolder.imageView.setOnClickListener(new ImagePreviewListener(imageMessageHolder, responseMessage3));
            return;
        }
        if (viewHolder instanceof MessageAdapter.ImageStatusHolder) {
            MessageAdapter.ImageStatusHolder imageStatusHolder = (MessageAdapter.ImageStatusHolder) viewHolder;
            ResponseMessage responseMessage4 = (ResponseMessage) arrayList.get(position + offset);
            Objects.requireNonNull(imageStatusHolder);
            if (responseMessage4.getMessageIndex() <= imageStatusHolder.adapter.readIndex && (responseMessage4.getStatus() == 0 || 4 == responseMessage4.getStatus())) {
                responseMessage4.setStatus(3);
                MessageDatabase.instance.setMessageStatus(imageStatusHolder.adapter.chatId, responseMessage4.getMessageUserId(), 3);
            }
            // Outgoing images prefer the local file whose path is in getEncoded, falling back to
            // the media value when that is null or empty.
            RequestBuilder<Drawable> request2 = Glide.with(imageStatusHolder.imageView.getContext()).load((responseMessage4.getEncoded() == null || responseMessage4.getEncoded().isEmpty()) ? responseMessage4.getMedia() : new File(responseMessage4.getEncoded()));
            request2.apply(new RequestOptions().centerCrop());
            request2.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            request2.into(imageStatusHolder.imageView);
            if (responseMessage4.getDate() != null) {
                imageStatusHolder.timeView.setText(AppUtils.formatTime(responseMessage4.getDate()));
            }
            // Status 2 rows start a resend on tap; any other status opens the image dialog.
            if (2 != responseMessage4.getStatus()) {
                imageStatusHolder.imageView.setOnClickListener(new ShowImageDialogListener(imageStatusHolder, responseMessage4));
            } else {
                imageStatusHolder.imageView.setOnClickListener(new MessageResendListener(imageStatusHolder, responseMessage4));
            }
            imageStatusHolder.bindStatus(responseMessage4);
            return;
        }
        // The remaining rows are date separators, created for user id -1. The date must not be
        // null here, since Calendar.setTime would throw; the other rows check for null first.
        MessageAdapter.TextMessageHolder textMessageHolder = (MessageAdapter.TextMessageHolder) viewHolder;
        ResponseMessageBase responseMessageBase = (ResponseMessage) arrayList.get(position + offset);
        TextView textView = textMessageHolder.text;
        Date date = responseMessageBase.getDate();
        Context context = textMessageHolder.text.getContext();
        DecimalFormat decimalFormat = AppUtils.decimalFormat;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        Calendar yesterday = (Calendar) calendar2.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String text;
        // Fields 1 and 6 are Calendar.YEAR and DAY_OF_YEAR. Comparing with a clone moved back one
        // day handles year changes: on 1 January, a message from 31 December reads as yesterday.
        // Any older date prints as yyyy-MM-dd.
        if (calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6)) {
            text = context.getString(R.string.today);
        } else if (calendar.get(1) != yesterday.get(1) || calendar.get(6) != yesterday.get(6)) {
            text = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else {
            text = context.getString(R.string.yesterday);
        }
        textView.setText(text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types 0 and 1 are the load-more rows; message types arrive shifted by 2 from
        // getItemViewType and the shift is undone here, e.g. 6 becomes 4, the date separator.
        switch (viewType) {
            case 0:
                return new LoadMoreHolder(StringUtils.inflate(viewGroup, R.layout.view_loadmore, viewGroup, false));
            case 1:
                return new LoadMoreButtonHolder(StringUtils.inflate(viewGroup, R.layout.view_loadmore_button, viewGroup, false));
            default:
                MessageAdapter messageAdapter = (MessageAdapter) this.delegate;
                Objects.requireNonNull(messageAdapter);
                int messageType = viewType - 2;
                RecyclerView.ViewHolder textMessageHolder = null;
                if (messageType == 1) {
                    textMessageHolder = messageAdapter.new TranslatedTextHolder(StringUtils.inflate(viewGroup, R.layout.view_chat_in, viewGroup, false), null);
                } else if (messageType == 0) {
                    textMessageHolder = messageAdapter.new TextStatusHolder(StringUtils.inflate(viewGroup, R.layout.view_chat_out, viewGroup, false));
                } else if (messageType == 2) {
                    textMessageHolder = messageAdapter.new VoiceMessageHolder(StringUtils.inflate(viewGroup, R.layout.view_voicenote_in, viewGroup, false));
                } else if (messageType == 3) {
                    textMessageHolder = messageAdapter.new VoiceMessageHolder(StringUtils.inflate(viewGroup, R.layout.view_voicenote_out, viewGroup, false));
                } else if (messageType == 4) {
                    textMessageHolder = messageAdapter.new TextMessageHolder(StringUtils.inflate(viewGroup, R.layout.view_chat_date, viewGroup, false), null);
                } else if (messageType == 5) {
                    textMessageHolder = messageAdapter.new ImageMessageHolder(StringUtils.inflate(viewGroup, R.layout.view_image_in, viewGroup, false), null);
                } else if (messageType == 6) {
                    textMessageHolder = messageAdapter.new ImageStatusHolder(StringUtils.inflate(viewGroup, R.layout.view_image_out, viewGroup, false), null);
                }
                return textMessageHolder;
        }
    }

    public static class LoadMoreButtonHolder extends RecyclerView.ViewHolder {
        public LoadMoreButtonHolder(View view) {
            super(view);
        }
    }

    public static class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(View view) {
            super(view);
        }
    }

    /**
     * Marker type; this class casts it to MessageAdapter wherever it uses it.
     */
    public interface MessageCallbacks<T> {}

    /**
     * Receives this adapter, currentPage + 1 and the adapter's own items list.
     */
    public interface LoadMoreListener<T extends Serializable> {
        void onLoadMore(MessageListAdapter<T> adapter, int page, ArrayList<T> items);
    }
}
