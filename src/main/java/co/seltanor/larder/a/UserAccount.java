/*
 * Realm model for the signed-in user's account. The name, email, avatar, website and active fields
 * are accessed through realmGet$ and realmSet$ methods, as in Bookmark. Username, timezone and
 * trial are written straight to their fields.
 */
package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.UserAccountRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserAccount extends RealmObject implements UserAccountRealmProxyInterface {

    /**
     * An int, while bookmark, folder and tag ids are strings.
     */
    public int id;
    public String email;
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String website;
    public boolean active;
    public String username;
    public String timezone;
    public boolean trial;

    /**
     * Injects the Realm object context when this is a managed proxy; otherwise the account stays a
     * plain object.
     */
    public UserAccount() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public String realmGet$website() {
        return website;
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    /**
     * Joins the first and last name with one space, and a missing part prints as the text null.
     * For example, "Ada" and null give "Ada null".
     */
    public String getFullName() {
        return String.format("%s %s", realmGet$firstName(), realmGet$lastName());
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$avatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void realmSet$website(String website) {
        this.website = website;
    }

    @Override
    public void realmSet$active(boolean active) {
        this.active = active;
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    /**
     * Writes the field directly, with no realmSet$ accessor, like setTimezone and setTrial.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Stores into avatarUrl through realmSet$avatarUrl, despite the shorter method name.
     */
    public void setAvatar(String avatarUrl) {
        realmSet$avatarUrl(avatarUrl);
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
}
