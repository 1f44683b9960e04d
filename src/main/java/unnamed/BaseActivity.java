package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The app's activities' base: appcompat's activity. */
public class BaseActivity extends AppCompatActivity {
}
