/*
 * Drives the translation UI of one text message around an HTTP request. On start, the progress bar
 * is shown and the translation area hidden. On error, both are hidden and the list is refreshed.
 * On a response, the first returned translation is stored on the message and written to
 * MessageDatabase under the adapter's chatId and the message index. The list is then refreshed and
 * the translation area shown.
 */
package app.ui.list;

import android.view.View;

import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseTranslation;

public class TranslationCallback implements HttpTask.Callback<ResponseTranslation> {
    public final MessageAdapter.TranslatedTextHolder holder;
    public final ResponseMessage message;

    public TranslationCallback(MessageAdapter.TranslatedTextHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onStart(HttpTask task) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.translateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(HttpTask task, Exception ex) {
        holder.progressBar.setVisibility(View.GONE);
        holder.translateLayout.setVisibility(View.GONE);
        // The callback keeps no row position, so it refreshes the whole list.
        holder.adapter.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(HttpTask task, Response<ResponseTranslation> response) {
        holder.progressBar.setVisibility(View.GONE);
        try {
            // Missing data or an empty translations list keeps the message's existing translated
            // text. That text is still written back to the database.
            if (response.getData() != null && !response.getData().getTranslations().isEmpty()) {
                message.setTranslatedText(response.getData().getTranslations().get(0).getTranslatedText());
            }
            MessageDatabase.instance.updateTranslation(message.getTranslatedText(),
                    holder.adapter.chatId, message.getMessageIndex());
            holder.adapter.recyclerView.getAdapter().notifyDataSetChanged();
            holder.translateLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess is left empty, and results are handled in onResponse.
     */
    @Override
    public void onSuccess(HttpTask httpTask, okhttp3.Response request, Response<ResponseTranslation> response) {
    }
}
