/*
 * Shows report files as rows in a RecyclerView and lets the user open, share, delete or inspect
 * each one. A tap on a row goes to openFile, and a tap on its options icon goes to showMenu. The
 * menu items route to openFile, deleteFile, shareFile or the info dialog. The list is held by
 * reference and shared with the caller, so removals made by deleteFile change the caller's list
 * too, and the callback fired after a delete lets the caller refresh its own state. On Android Q
 * and later each row is reached through its content URI; below Q it is reached through a path on
 * disk.
 */
package com.example.report;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talsavel.duplicatecontacts.Model.FileModel;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.Constants;
import com.talsavel.duplicatecontacts.Utils.FileUtils;
import com.talsavel.duplicatecontacts.Utils.OnRecyclerItemClick;

import java.io.File;
import java.util.ArrayList;

public class ReportPdfAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied; deleteFile removes entries from it, so its owner sees the
     * same removals and getItemCount reads the live size.
     */
    private ArrayList<FileModel> list;
    /**
     * Called by the delete menu item right after deleteFile, with the row position and 0, whether
     * or not the delete succeeded.
     */
    private OnRecyclerItemClick itemClick;

    public ReportPdfAdapter(Context context, ArrayList<FileModel> list, OnRecyclerItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.itemClick = itemClick;
    }

    /**
     * One holder per row; it listens for clicks on both the whole row and the options icon and
     * tells them apart by view id.
     */
    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtName, txtDate, txtSize;
        ImageView imgOptions, imgIcon;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtSize = itemView.findViewById(R.id.txtSize);
            imgOptions = itemView.findViewById(R.id.imgOptions);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            itemView.setOnClickListener(this);
            imgOptions.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgOptions) {
                // getLayoutPosition is read at tap time, so the position matches the row as
                // currently laid out rather than as it was when bound.
                showMenu(imgOptions, getLayoutPosition());
            } else {
                openFile(getLayoutPosition());
            }
        }
    }

    /**
     * Builds a title-less dialog from file_info_layout and fills its four text fields. On Q and
     * later, path is a content URI string that is parsed back to a Uri and passed to
     * FileUtils.getPath for display; otherwise it is shown as is. Any exception while building,
     * such as a missing view, is printed and no dialog appears.
     */
    public void File_Info_Dialog(String filNm, String path, String date, String size) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_layout);

            final Button bt_dismiss = dialog.findViewById(R.id.btn_ok);
            TextView txtName = dialog.findViewById(R.id.f_name);
            TextView txtPath = dialog.findViewById(R.id.f_path);
            TextView txtDate = dialog.findViewById(R.id.f_date);
            TextView txtSize = dialog.findViewById(R.id.f_size);

            txtName.setText(filNm);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                txtPath.setText(FileUtils.getPath(context, Uri.parse(path)));
            } else {
                txtPath.setText(path);
            }
            txtDate.setText(date);
            txtSize.setText(size);

            bt_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a type tag by substring, not by suffix, testing pdf, then xls, then vcf: "report.xlsx"
     * contains ".xls" and yields "xls", and "a.pdf.txt" yields "pdf" because pdf is tested first.
     * A name matching none of them falls back to "txt".
     */
    private String getType(int position) {
        if (list.get(position).getFileName().contains(".pdf")) {
            return "pdf";
        } else if (list.get(position).getFileName().contains(".xls")) {
            return "xls";
        } else if (list.get(position).getFileName().contains(".vcf")) {
            return "vcf";
        }
        return "txt";
    }

    /**
     * Uses the same substring tests in the same order as getType, mapped to a MIME type; only
     * shareFile calls it, while openFile repeats the mapping inline. The vcf type comes from the
     * platform MimeTypeMap, which returns null when it has no entry for the extension.
     */
    private String getMimeType(int position) {
        if (list.get(position).getFileName().contains(".pdf")) {
            return "application/pdf";
        } else if (list.get(position).getFileName().contains(".xls")) {
            return "application/vnd.ms-excel";
        } else if (list.get(position).getFileName().contains(".vcf")) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension("vcf");
        }
        return "text/plain";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_pdf_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever creates RowHolder, so this check holds for every holder
        // bound here.
        if (holder instanceof RowHolder) {

            try {
                // The icon follows getType's tag; the try covers only the icon, so the name, date
                // and size are still filled if it throws.
                if (getType(position).equals("pdf")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.pdf_new);
                } else if (getType(position).equals("xls")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.xls_new);
                } else if (getType(position).equals("vcf")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.vcf_new);
                } else {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.txt_new);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((RowHolder) holder).txtName.setText(list.get(position).getFileName());

            ((RowHolder) holder).txtDate.setText(Constants.getFormattedDate(list.get(position).getLastModifiedDate(),
                    "dd/MM/yyyy " + Constants.showTimePattern));
            ((RowHolder) holder).txtSize.setText(Constants.getFileSize(list.get(position).getSize()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * position is fixed when the menu is shown and is used for whichever item the user then picks.
     */
    private void showMenu(ImageView imgOptions, final int position) {
        PopupMenu popup = new PopupMenu(context, imgOptions);
        popup.inflate(R.menu.report_options_menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuOpen:
                        openFile(position);
                        return true;
                    case R.id.menuDelete:
                        deleteFile(position);
                        // Runs after deleteFile regardless of its outcome, so the owner can
                        // recompute its empty-list state.
                        itemClick.onClick(position, 0);
                        return true;
                    case R.id.menuShare:
                        shareFile(position);
                        return true;
                    case R.id.menuInfo:
                        // On Q and later the row's Uri is passed, otherwise its file path;
                        // concatenating with "" turns either into a String, so a null value
                        // becomes the text "null".
                        File_Info_Dialog(list.get(position).getFileName(), ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? list.get(position).getUri() : list.get(position).getFilePath()) + "",
                                Constants.getFormattedDate(list.get(position).getLastModifiedDate(), "dd/MM/yyyy " + Constants.showTimePattern),
                                Constants.getFileSize(list.get(position).getSize()));
                        return true;
                    default:
                        // Unrecognised items return false so the menu does not treat them as
                        // handled.
                        return false;
                }
            }
        });
        popup.show();
    }

    // Q and above use the MediaStore URI, N to P a FileProvider URI, older versions a plain file URI
    private void openFile(int position) {
        // newFile is used only below Q, where filePath holds an absolute path; from Q on, the
        // row's URI is used instead.
        final File newFile = new File(list.get(position).getFilePath());
        Intent target = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it, and the read
        // grant lets the receiving app open the content or FileProvider URI.
        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (getType(position).equals("pdf")) {
                    target.setDataAndType(list.get(position).getUri(), "application/pdf");
                } else if (getType(position).equals("xls")) {
                    target.setDataAndType(list.get(position).getUri(), "application/vnd.ms-excel");
                } else if (getType(position).equals("vcf")) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    target.setDataAndType(list.get(position).getUri(), mime.getMimeTypeFromExtension("vcf"));
                } else {
                    target.setDataAndType(list.get(position).getUri(), "text/plain");
                }
            } else {
                if (getType(position).equals("pdf")) {
                    // getUriForFile needs a provider registered under this authority whose
                    // configured paths cover newFile; otherwise it throws
                    // IllegalArgumentException, which this method does not catch.
                    target.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", newFile), "application/pdf");
                } else if (getType(position).equals("xls")) {
                    target.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", newFile), "application/vnd.ms-excel");
                } else if (getType(position).equals("vcf")) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    target.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", newFile), mime.getMimeTypeFromExtension("vcf"));
                } else {
                    target.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", newFile), "text/plain");
                }
            }
        } else {
            if (getType(position).equals("pdf")) {
                target.setDataAndType(Uri.fromFile(newFile), "application/pdf");
            } else if (getType(position).equals("xls")) {
                target.setDataAndType(Uri.fromFile(newFile), "application/vnd.ms-excel");
            } else if (getType(position).equals("vcf")) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                target.setDataAndType(Uri.fromFile(newFile), mime.getMimeTypeFromExtension("vcf"));
            } else {
                target.setDataAndType(Uri.fromFile(newFile), "text/plain");
            }
        }
        // The chooser wraps target so the user picks a viewer each time; if no app can handle it,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent intent = Intent.createChooser(target, "Open File");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds an ACTION_SEND intent carrying the file as EXTRA_STREAM, choosing the URI per Android
     * version as openFile does and taking the MIME type from getMimeType.
     */
    private void shareFile(int position) {
        File newFile = new File(list.get(position).getFilePath());
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType(getMimeType(position));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                emailIntent.putExtra(Intent.EXTRA_STREAM, list.get(position).getUri());
            else
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", newFile));
        } else {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
        }
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Share File "));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the backing file and, only on success, removes the row from the shared list and
     * notifies that single position, so the rows after it shift up by one.
     */
    private void deleteFile(int position) {
        File file = new File(list.get(position).getFilePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                // The delete is limited to the row's URI and also to a matching display name; a
                // result of 0 rows means nothing was removed, and the list is left unchanged.
                if (resolver.delete(list.get(position).getUri(), MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{list.get(position).getFileName()}) > 0) {
                    list.remove(position);
                    notifyItemRemoved(position);
                    Toast.makeText(context, "File deleted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "File can't be deleted.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // If the file is already gone, nothing happens: the row stays and no toast is
                // shown.
                if (file.exists()) {
                    if (file.delete()) {
                        list.remove(position);
                        notifyItemRemoved(position);
                        Toast.makeText(context, "File deleted.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "File can't be deleted.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
