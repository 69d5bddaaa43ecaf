package com.pelbelor.chat_app_demo;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts signed in as "me" on its own copy of stubs/seed.json (or as the run's
 * firebase.auth.uid on its firebase.database.seed), with its own storage folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void seed() throws IOException {
        File seed = folder.newFile("seed.json");
        Files.copy(Paths.get(setting("firebase.database.seed", "stubs/seed.json")), seed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("firebase.database.seed", seed.getPath());
        System.setProperty("firebase.auth.uid", setting("firebase.auth.uid", "me"));
        System.setProperty("firebase.storage.dir", folder.newFolder("storage").getPath());
    }

    /** The setting that the run was started with, kept by the first test for every later one. */
    private static String setting(String name, String fallback) {
        String value = System.getProperty("start." + name, System.getProperty(name, fallback));
        System.setProperty("start." + name, value);
        return value;
    }

    /** Delivers what is due on the main thread, Picasso's batched results included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    public static Object read(String path) {
        final Object[] value = new Object[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                dataSnapshot.getRef().removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** What the action prints to standard output. */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Each row's name and second line, as "name: line". */
    public static List<String> rows(RecyclerView rec) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rec.getChildCount(); i++) {
            View row = rec.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textViewSingleListStatus)).getText());
        }
        return rows;
    }
}
