/*
 * Static helpers for the driver app: a shared number format used by formatWithValue, delivery-list
 * name labels that are numbered with help from MessageDatabase, permission and alert dialogs,
 * keyboard and device-state checks, and reshaping of menu, status and address lists. Dialogs built
 * here show their buttons before recoloring them, and their confirm buttons run the caller's
 * Runnable through RunnableClickListener. Most helpers are independent of one another; only the
 * decimal pattern is shared state.
 */
package app.gogo.driver.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import app.db.MessageDatabase;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseField;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseUserAddress;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Shared by every caller and changed in place by applyDecimalPattern. The US locale keeps '.'
     * as the decimal separator whatever the device language is.
     */
    public static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

    /**
     * A null or empty pattern falls back to ".##", which keeps at most two fraction digits and
     * drops trailing zeros, so 3.14159 formats as "3.14". The pattern affects every later
     * formatWithValue call.
     */
    public static void applyDecimalPattern(String decimalPattern) {
        if(decimalPattern == null || decimalPattern.isEmpty())
            decimalFormat.applyPattern(".##");
        else
            decimalFormat.applyPattern(decimalPattern);
    }

    // Maps each delivery id to the other party's name, numbering names that occur more than once
    public static HashMap<Long, String> getDeliveryNames(List<ResponseGetStatus> getStatusResponses) {
        // The first pass uses deliveryNames only to spot names already seen and collects each
        // repeated name once in duplicateNames. The second pass rebuilds the map with the final
        // labels. Names are lowercased, so "Ali" and "ali" count as the same name.
        HashMap<Long, String> deliveryNames = new HashMap<>();
        List<String> duplicateNames = new ArrayList<>();

        for (int i = 0; i < getStatusResponses.size(); i++) {
            ResponseGetStatus getStatusResponse = getStatusResponses.get(i);
            String name;
            if(SessionManager.instance.driver) {
                name = getStatusResponse.getDeliveryInfo().getUser() != null ? getStatusResponse.getDeliveryInfo().getUser().getName().toLowerCase() : "";
            } else {
                name = getStatusResponse.getDeliveryInfo().getDriver() != null ? getStatusResponse.getDeliveryInfo().getDriver().getName().toLowerCase() : "";
            }
            // An empty name, meaning the other party is missing, is stored the first time and
            // skipped after that. This keeps "" out of duplicateNames, so entries without a name
            // always keep an empty label.
            if(!deliveryNames.containsValue(name)){
                //Add Name into hashmap
                deliveryNames.put(getStatusResponse.getDeliveryInfo().getDeliveryId(), name);
            } else {
                //Duplicate name, add to duplicateNames
                if(name.isEmpty())
                    continue;

                boolean present = false;
                for(int j = 0; j < duplicateNames.size(); j++){
                    if(duplicateNames.get(j).equals(name)){
                        //Name is in list
                        present = true;
                        break;
                    }
                }
                if (!present)
                    duplicateNames.add(name);
            }
        }

        // The first-pass map is discarded here because it held plain names only for the first
        // occurrence of each name.
        deliveryNames.clear();

        for (int i = 0; i < getStatusResponses.size(); i++) {
            ResponseGetStatus getStatusResponse = getStatusResponses.get(i);

            String name;

            if(SessionManager.instance.driver) {
                if(getStatusResponse.getDeliveryInfo().getUser() != null) {
                    name = getStatusResponse.getDeliveryInfo().getUser().getName().toLowerCase();
                } else  {
                    name = "";
                }
            } else {
                name = getStatusResponse.getDeliveryInfo().getDriver() != null ? getStatusResponse.getDeliveryInfo().getDriver().getName().toLowerCase() : "";
            }

            boolean duplicate = false;
            String duplicateName = "";

            // Only repeated names are numbered, using the stored row count for that name: a count
            // of 0 keeps "ali", while a count of 2 gives "ali (3)".
            for (int j = 0; j < duplicateNames.size(); j++) {
                if(name.equals(duplicateNames.get(j))) {
                    duplicate = true;
                    int count = MessageDatabase.getInstance().getRowsOf(name);
                    duplicateName = count >= 1 ? name.concat(" (").concat(String.valueOf(count + 1)).concat(")") : name;
                }
            }

            if(!duplicate) {
                duplicateName = name;
            }
            // The row count is read above, before this entry's addName call.
            MessageDatabase.getInstance().addName(name, getStatusResponse.getDeliveryInfo().getDeliveryId());

            // If two statuses share a delivery id, the later one's label replaces the earlier one.
            deliveryNames.put(getStatusResponse.getDeliveryInfo().getDeliveryId(),duplicateName);
        }

        return deliveryNames;
    }

    /**
     * Returns the text after the last "/", so "a/b/c.png" gives "c.png". A URL with no slash comes
     * back whole, because lastIndexOf returns -1 and adding 1 makes the start index 0.
     */
    public static String getFileName(String url) {
        return  url == null ? "" : url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Inflates the custom permission layout into a dialog. "Continue" dismisses the dialog and
     * then runs runnable, which must not be null. "Not now" only dismisses it.
     */
    public static void showPermissionDialog(Context activity, String permissionName, String permissionDescription, boolean neverAsk, @DrawableRes int drawableId, Runnable runnable) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View customView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_permission, null);

        TextView msg = customView.findViewById(R.id.msg);
        TextView notnow = customView.findViewById(R.id.notnow);
        TextView cont = customView.findViewById(R.id.button_continue);
        ImageView imageView = customView.findViewById(R.id.image);
        imageView.setImageResource(drawableId);
        // In the permission_msg resource, "*" is replaced by the permission name and "#" by its
        // description.
        msg.setText(activity.getString(R.string.permission_msg).replace("*",permissionName).replace("#",permissionDescription));
        dialog.setView(customView);

        // When neverAsk is true, the button is labelled as a settings action instead of
        // "continue". The runnable is the same in both cases.
        if(neverAsk){
            cont.setText(activity.getString(R.string.settings));
        }else{
            cont.setText(activity.getString(R.string.continue_text));
        }

        notnow.setOnClickListener(view -> dialog.dismiss());
        cont.setOnClickListener(view -> {
            dialog.dismiss();
            runnable.run();
        });

        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Shows the dialog itself, or its inner dialog with "*" in the message replaced when a value is given
    public static void showResponseDialog(ResponseDialog responseDialog, String value, Context context, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null value selects the outer dialog's texts. Any other value selects the inner dialog,
        // and "*" in its message is replaced by the value; the title and button labels are used
        // unchanged.
        builder.setTitle(value == null ? responseDialog.getTitle() : responseDialog.getInnerDialog().getTitle());
        builder.setMessage(value == null ? responseDialog.getMessage() : responseDialog.getInnerDialog().getMessage().replace("*", value));
        builder.setPositiveButton(value == null ? responseDialog.getYesAction() : responseDialog.getInnerDialog().getYesAction(),
                new RunnableClickListener(runnable));
        builder.setNegativeButton((value != null ? responseDialog.getInnerDialog() : responseDialog).getNoAction(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // AlertDialog buttons exist only once the dialog is shown, so recoloring has to come after
        // show().
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
    }

    /**
     * Same layout as showResponseDialog but with caller-supplied texts. Positive dismisses the
     * dialog and runs runnable; negative only dismisses it.
     */
    public static void showAlertDialog(String title, String message, String negativeMsg, String positiveMsg, Context context, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMsg, new RunnableClickListener(runnable))
                .setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
    }

    /**
     * Every "*" in message becomes the value formatted with the shared pattern. A null or empty
     * message returns the raw double text instead, so 2.5 gives "2.5" with no pattern applied.
     */
    public static String formatWithValue(String message, double val) {
        if (message == null || message.isEmpty())
            return val + "";
        return message.replace("*", decimalFormat.format(val));
    }

    /**
     * A null date gives "". Otherwise the result is year-month-day, for example "2020-03-07",
     * using the device's default locale.
     */
    public static String formatDate(Date date) {
        if (date == null) return "";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 12-hour clock with seconds and an AM/PM marker, so 14:05:09 gives "02:05:09 PM" in an
     * English locale.
     */
    public static String formatTime(Date date) {
        DateFormat format = new SimpleDateFormat("hh:mm:ss a");
        return format.format(date);
    }

    /**
     * Opening the store happens in the dismiss listener, not the OK click. Any dismissal,
     * including a Back press on this cancelable dialog, leads to the store.
     */
    public static void showUpdateRequiredDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error)
                .setMessage(R.string.you_may_need_to_update)
                .setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The market: URI is tried first. If no activity handles it, the web
                            // store page is opened instead, and a failure there is only printed.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                //Google Play/Market is not there, let's try to open the link in Browser
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                });
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));

    }

    /**
     * When view is null, a new View that is not attached to any window is created so that a token
     * can still be read from it.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard is requested only if the view actually took focus. SHOW_IMPLICIT marks the
     * request as not explicitly made by the user.
     */
    public static void showKeyboard(Context context, View view) {
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Only normal ringer mode counts as audible; silent and vibrate both return false.
     */
    public static boolean isRingerAudible(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Checks the GPS provider only; network-based location is not considered.
     */
    public static boolean isGpsEnabled(Context context) {
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Any SIM state other than absent returns true, including locked or unknown states.
     */
    public static boolean isSimReady(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Looks for a field of type "label" whose id equals orderId, then one whose id equals
     * secondaryLabel. An orderId match wins even if a secondaryLabel match appears earlier in the
     * list. A null menu item, a null label list, or no match gives a new empty ResponseField.
     */
    public static ResponseField findLabelField(ResponseMenuItem menuItem, String orderId, String secondaryLabel) {
        if(menuItem == null || menuItem.getLabel() == null)    return new ResponseField();
        List<ResponseBaseField> baseFields = menuItem.getLabel();
        for(int i =0; i < baseFields.size(); i++){
            if("label".equals(baseFields.get(i).getType())){
                if(baseFields.get(i).getId().equals(orderId))
                    return (ResponseField) baseFields.get(i);
            }
        }
        // The fallback search runs only when a secondary id is given; a null secondaryLabel goes
        // straight to the empty result.
        if(secondaryLabel != null)
        for(int i =0; i < baseFields.size(); i++){
            if("label".equals(baseFields.get(i).getType())){
                if(baseFields.get(i).getId().equals(secondaryLabel))
                    return (ResponseField) baseFields.get(i);
            }
        }
        return new ResponseField();
    }

    /**
     * Walks depth-first. A path that does not exist is left alone.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (File child : files)
                    deleteRecursive(child);
            }
            // Children are removed before their parent because File.delete removes only empty
            // directories.
            fileOrDirectory.delete();
        }
    }

    /**
     * Measures with no size limits, so the result is the view's natural height, not its height in
     * any layout.
     */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * A category with action "show_menuItems" and a non-empty child list is replaced by its
     * children, one level deep. Every other item is copied as it is. For example, [A, Drinks{x,
     * y}] with headings gives [A, heading "Drinks", x, y].
     */
    public static List<ResponseMenuItem> flattenCategories(List<ResponseMenuItem> menuItemList, boolean displayHeading) {
        List<ResponseMenuItem> flattenedMenuItems = new ArrayList<>();
        for(int i = 0; i < menuItemList.size(); i++){
            if(menuItemList.get(i).getType().equals("category") && menuItemList.get(i).getAction().equals("show_menuItems") && menuItemList.get(i).getMenuItems() != null && !menuItemList.get(i).getMenuItems().isEmpty()){
                if(displayHeading && menuItemList.get(i).getName() != null && !menuItemList.get(i).getName().isEmpty()){
                    ResponseMenuItem heading = new ResponseMenuItem();
                    // The heading item carries only this id and the category's name. It is added
                    // only when headings are requested and the name is non-empty.
                    heading.setId(-100L);
                    heading.setName(menuItemList.get(i).getName());
                    flattenedMenuItems.add(heading);
                }
                flattenedMenuItems.addAll(menuItemList.get(i).getMenuItems());
            }else{
                flattenedMenuItems.add(menuItemList.get(i));
            }
        }
        return flattenedMenuItems;
    }

    /**
     * Returns the first index whose delivery info has this chat id, skipping entries without
     * delivery info. It returns 0 when none matches.
     */
    public static int findStatusIndexByChatId(long chatId, List<ResponseGetStatus> responseStatusList) {
        for(int i = 0; i < responseStatusList.size(); i ++){
            if(responseStatusList.get(i).getDeliveryInfo() != null && responseStatusList.get(i).getDeliveryInfo().getChatId() == chatId){
                return i;
            }
        }
        return 0;
    }

    /**
     * Reorders the given list in place and returns that same list, so the caller's list changes
     * too. Items with a non-null corporate value go first and keep their relative order: [F1, C1,
     * F2, C2] becomes [C1, C2, F1, F2].
     */
    public static List<ResponseUserAddress> sortCorporateAddressesFirst(List<ResponseUserAddress> userAddresses) {
        List<ResponseUserAddress> corporateAddresses = new ArrayList<>();
        List<ResponseUserAddress> userFavorites = new ArrayList<>();

        for(int i = 0; i < userAddresses.size(); i ++){
            if(userAddresses.get(i).getCorporate() == null){
                userFavorites.add(userAddresses.get(i));
            } else {
                corporateAddresses.add(userAddresses.get(i));
            }
        }

        // The items are already copied into the two groups, so clearing the list here loses
        // nothing.
        userAddresses.clear();
        userAddresses.addAll(corporateAddresses);
        userAddresses.addAll(userFavorites);

        return userAddresses;
    }
}
