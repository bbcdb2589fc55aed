package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.ea;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm row holding one user's profile fields. Its id is an int, unlike the String ids of folders,
 * bookmarks and tags.
 */
public class UserAccount extends RealmObject implements ea {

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

    public UserAccount() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int c() {
        return id;
    }

    @Override
    public String v() {
        return firstName;
    }

    @Override
    public String m() {
        return email;
    }

    @Override
    public String r() {
        return avatarUrl;
    }

    @Override
    public String u() {
        return website;
    }

    @Override
    public boolean k() {
        return active;
    }

    @Override
    public String t() {
        return lastName;
    }

    /**
     * Joins first and last name with one space. A null part prints as "null", e.g. first name "X"
     * with a null last name gives "X null".
     */
    public String getFullName() {
        return String.format("%s %s", v(), t());
    }

    @Override
    public void m(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void i(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void d(String email) {
        this.email = email;
    }

    @Override
    public void e(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void f(String website) {
        this.website = website;
    }

    @Override
    public void a(boolean active) {
        this.active = active;
    }

    public String getFirstName() {
        return v();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        m(firstName);
    }

    public void setLastName(String lastName) {
        i(lastName);
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setAvatar(String avatarUrl) {
        e(avatarUrl);
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
}
