/*
 * Reads the file names in the recordings folder once, in onCreate, sorts them and shows them in a
 * plain list. A tap passes the chosen file to the player together with everything the player needs
 * to step through the list.
 */
package brivotix.whotouchmyphone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import brivotix.whotouchmyphone.R;

/**
 * Lists the recordings in SScreenRecorder; a tap plays one in RecordPlayerActivity.
 */
public class RecordVideoActivity extends AppCompatActivity {

    ListView list;
    String dir;
    ArrayList<String> fileNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);

        // Same folder as Menu_Activity writes to and RecordPlayerActivity reads from.
        dir = Environment.getExternalStorageDirectory().toString() + "/SScreenRecorder";
        // File.list returns null when the folder is missing or cannot be read, which leaves the
        // list empty instead of failing.
        String[] names = new File(dir).list();
        if (names != null) {
            // Sorting by name fixes the order the player steps through: with Rec2.mp4 and Rec1.mp4
            // on disk, position 1 is Rec2.mp4.
            Arrays.sort(names);
            fileNames.addAll(Arrays.asList(names));
        }

        list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecordVideoActivity.this, RecordPlayerActivity.class);
                // The player gets the tapped file's full path, its position and the whole sorted
                // name list, so it can move to a neighbouring file without listing the folder
                // again.
                intent.putExtra("file_dir", dir + "/" + fileNames.get(position));
                intent.putExtra("pos", position);
                intent.putStringArrayListExtra("list", fileNames);
                startActivity(intent);
            }
        });
    }
}
