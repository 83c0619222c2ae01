package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** A7 (rate a finished delivery): the review page as Splash opens it for a "review" status. */
public class ReviewInviteHelpTest extends AppTest {

    @Test
    public void reviewNeedsStarsThenSendsTheRating() throws Exception {
        Flows.signUp(backend, "71600001", false);
        ResponseGetStatus status = new ObjectMapper().readValue("{\"status\":\"review\",\"deliveryInfo\":{\"deliveryId\":77,\"chatId\":7,"
                + "\"fromLocation\":{\"addressName\":\"Hamra\"},\"toLocation\":{\"addressName\":\"Achrafieh\"},"
                + "\"driver\":{\"id\":2,\"name\":\"Karim\"},\"user\":{\"id\":1,\"name\":\"Rana\"}}}", ResponseGetStatus.class);
        ReviewActivity review = (ReviewActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("mStatus", status));
        assertTrue(shows(review, "Hamra") && shows(review, "Karim"));
        review.findViewById(R.id.submit).performClick();
        assertEquals(review.getString(R.string.please_rate).replace("*", "Karim"), ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) review.findViewById(R.id.ratingbar)).setRating(4);
        review.findViewById(R.id.submit).performClick();
        assertTrue(waitUntil(() -> review.isFinishing() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())));
    }
}
