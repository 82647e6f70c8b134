package pe.jalvezo.poderosa.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pe.jalvezo.poderosa.models.User;
import pe.jalvezo.poderosa.utils.Pref;

/**
 * Base activity: sets ctx, pref and the logged-in user before the subclass's onCreate body runs.
 */
public class Base extends AppCompatActivity {

    protected AppCompatActivity ctx;
    protected Pref pref;
    public User usr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        pref = Pref.ins(this);
        usr = pref.getUser();
        // The fields are set before super.onCreate, so fragments it restores already see ctx, pref
        // and usr.
        super.onCreate(savedInstanceState);
    }
}
