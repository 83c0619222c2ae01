package app.ui.mainadmin;

import app.form.Tagged;

/**
 * The admin list's row listener: it carries the fragment whose statuses the rows show, so a tapped
 * row can open that delivery's chat.
 */
public class DeliveryStatusListener implements Tagged {
    public final MainAdminFragment fragment;

    public DeliveryStatusListener(MainAdminFragment fragment) {
        this.fragment = fragment;
    }
}
