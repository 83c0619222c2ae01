/*
 * Serializable record of an invite's two names and its code. toString shows only the invitee name,
 * after a fixed uppercase phrase.
 */
package app.gogo.driver.support;

import java.io.Serializable;

public class Invite implements Serializable {
    public String inviteeName;
    public String invitedName;
    public String inviteCode;

    public Invite() {
    }

    @Override
    public String toString() {
        return "YOU INVITED " + inviteeName;
    }
}
