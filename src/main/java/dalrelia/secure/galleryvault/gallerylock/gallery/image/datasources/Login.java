package dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources;

/**
 * One row of the logininfo table: the PIN, the date it was saved and its TAG (0 real, 1 decoy).
 */
public class Login {
    private String password;
    private String date;
    private int TAG;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTAG(int TAG) {
        this.TAG = TAG;
    }
}
