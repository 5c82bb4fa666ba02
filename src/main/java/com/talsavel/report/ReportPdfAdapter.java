/*
 * Shows report files from a list of FileModel rows as icons, names, dates and sizes, and acts on
 * them. Tapping a row opens the file through a chooser, and the options icon shows a popup menu to
 * open, share, show details or delete. The file type is read from the name by getType. On API 29
 * and up each action works from the row's content URI, while older versions build a FileProvider
 * URI from the file path. After a delete attempt the row is dropped from the list only if the
 * delete succeeded, and the OnRecyclerItemClick callback is told either way.
 */
package com.talsavel.report;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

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
    /**
     * The caller's own list object, so a delete here also changes the caller's data.
     */
    private ArrayList<FileModel> list;
    /**
     * Receives the position and 0 after each delete attempt from the options menu.
     */
    private OnRecyclerItemClick itemClick;
    private Context context;


    public ReportPdfAdapter(Context context, ArrayList<FileModel> fileList, OnRecyclerItemClick itemClick) {
        this.context = context;
        this.list = fileList;
        this.itemClick = itemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_pdf_item, parent, false);
        return new ReportPdfAdapter.RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The text fields are set after the icon block, so they are filled even when that block
        // throws. The date reads day/month/year followed by Constants.showTimePattern.
        if (holder instanceof RowHolder) {
            try {
                // The icon follows getType, which tests the name in the order pdf, xls, vcf, and
                // any other name gets the text icon. If the lookup throws, the trace is printed
                // and the icon keeps whatever this recycled holder showed before.
                if (getType(position).equalsIgnoreCase("pdf")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.pdf_new);
                } else if (getType(position).equalsIgnoreCase("xls")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.xls_new);
                } else if (getType(position).equalsIgnoreCase("vcf")) {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.vcf_new);
                } else {
                    ((RowHolder) holder).imgIcon.setImageResource(R.drawable.txt_new);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((RowHolder) holder).txtName.setText(list.get(position).getFileName());
            ((RowHolder) holder).txtDate.setText(Constants.getFormattedDate(list.get(position).getLastModifiedDate(), "dd/MM/yyyy " + Constants.showTimePattern));
            ((RowHolder) holder).txtSize.setText(Constants.getFileSize(list.get(position).getSize()));

        }
    }

    /**
     * Shows a titleless dialog with name, location, date and size, closed by its OK button. If
     * anything throws before show, the trace is printed and no dialog appears.
     */
    public void File_Info_Dialog(String f_name,String f_path,String f_date,String f_size) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_layout);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            TextView file_name = dialog.findViewById(R.id.f_name);
            TextView file_path = dialog.findViewById(R.id.f_path);
            TextView file_date = dialog.findViewById(R.id.f_date);
            TextView file_size = dialog.findViewById(R.id.f_size);
            file_name.setText(f_name);
            String path = "";
            // On API 29 and up f_path holds a content URI as text, so it is parsed and passed to
            // FileUtils.getPath for the shown text. Older versions already pass a plain file path.
            if (Build.VERSION.SDK_INT >= 29) {
                path = FileUtils.getPath(context, Uri.parse(f_path));

            }else {
                path = f_path;
            }

            file_path.setText(path);
            file_date.setText(f_date);
            file_size.setText(f_size);

            btn_ok.setOnClickListener(new View.OnClickListener() {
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
     * Matches by substring, not by ending, and the first match wins: "a.xlsx" gives xls, and
     * "a.pdf.txt" gives pdf. A name containing none of the three gives txt.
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
     * Uses the same ordered substring tests as getType. The vcf type is looked up from the
     * platform's extension map instead of being written out.
     */
    private String getMimeType(int position) {
        if (list.get(position).getFileName().contains(".pdf")) {
            return "application/pdf";
        } else if (list.get(position).getFileName().contains(".xls")) {
            return "application/vnd.ms-excel";
        } else if (list.get(position).getFileName().contains(".vcf")) {
            return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf");
        }
        return "text/plain";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds one row's views. The whole row and the options icon both send clicks to the same
     * onClick, which tells them apart by view id.
     */
    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName, txtDate, txtSize;
        ImageView imgOptions, imgIcon;

        public RowHolder(View itemView) {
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
        public void onClick(View view) {
            if (view.getId() == R.id.imgOptions) {
                // getLayoutPosition is read at click time, so it matches the row as currently laid
                // out after earlier removals.
                showMenu(imgOptions, getLayoutPosition());
            } else {
                openFile(getLayoutPosition());
            }
        }

    }

    private void showMenu(ImageView imgOptions, final int position) {
        PopupMenu popup = new PopupMenu(context, imgOptions);
        popup.inflate(R.menu.report_options_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled item returns true so the popup treats the click as consumed, and
                // unknown ids fall through to false.
                switch (item.getItemId()) {
                    case R.id.menuOpen: {
                        openFile(position);

                    }
                    return true;
                    case R.id.menuShare: {
                        shareFile(position);
                    }
                    return true;
                    case R.id.menuInfo: {
                        // The second argument is the content URI as text on API 29 and up and the
                        // file path below that, which is how File_Info_Dialog reads it.
                        File_Info_Dialog(list.get(position).getFileName(),Build.VERSION.SDK_INT >= 29?list.get(position).getUri()+"":list.get(position).getFilePath()+"", Constants.getFormattedDate(list.get(position).getLastModifiedDate(), "dd/MM/yyyy " + Constants.showTimePattern), Constants.getFileSize(list.get(position).getSize()));
                    }
                    return true;
                    case R.id.menuDelete: {
                        deleteFile(position);
                        // The callback runs after every delete attempt, whether or not the row was
                        // removed, so the host can refresh its view.
                        itemClick.onClick(position, 0);
                    }
                    return true;
                    default:
                        break;

                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Sends an ACTION_VIEW intent through a chooser, with a MIME type picked from getType.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the URI, and
     * FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
     */
    private void openFile(int position) {
        File file = new File(list.get(position).getFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // On API 29 and up the row's MediaStore URI is used directly, and the File built above is
        // used only by the branch below.
        if (Build.VERSION.SDK_INT >= 29) {
            if (getType(position).equalsIgnoreCase("pdf")) {
                intent.setDataAndType(list.get(position).getUri(), "application/pdf");
            } else if (getType(position).equalsIgnoreCase("xls")) {
                intent.setDataAndType(list.get(position).getUri(), "application/vnd.ms-excel");
            } else if (getType(position).equalsIgnoreCase("vcf")) {
                intent.setDataAndType(list.get(position).getUri(), android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf"));
            } else {
                intent.setDataAndType(list.get(position).getUri(), "text/plain");
            }
        } else {
            if (getType(position).equalsIgnoreCase("pdf")) {
                // Below API 29 the file path is wrapped by FileProvider under this authority,
                // which must match the authority the provider is registered with.
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", file), "application/pdf");
            } else if (getType(position).equalsIgnoreCase("xls")) {
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", file), "application/vnd.ms-excel");
            } else if (getType(position).equalsIgnoreCase("vcf")) {
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", file), android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf"));
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", file), "text/plain");
            }
        }
        try {
            // Only a missing handler is caught here, and the user sees a long toast instead of a
            // crash.
            context.startActivity(Intent.createChooser(intent, "Open File"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the file through an ACTION_SEND chooser, with the MIME type from getMimeType and the
     * URI in EXTRA_STREAM. The URI is chosen by API level in the same way as in openFile.
     */
    private void shareFile(int position) {
        File file = new File(list.get(position).getFilePath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setType(getMimeType(position));
        if (Build.VERSION.SDK_INT >= 29) {
            intent.putExtra(Intent.EXTRA_STREAM, list.get(position).getUri());
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talsavel.duplicatecontacts.provider", file));

        }
        try {
            context.startActivity(Intent.createChooser(intent, "Share File "));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On API 29 and up the row is removed once the resolver deletes it. Below that it is removed
     * only when File.delete succeeds, and nothing happens if the file is already gone. Any
     * exception is only logged and the row stays.
     */
    private void deleteFile(int position) {
        File file = new File(list.get(position).getFilePath());
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // The resolver delete is also limited to rows whose DISPLAY_NAME equals this row's
                // file name. A count above zero means at least one row was removed.
                if (context.getContentResolver().delete(list.get(position).getUri(), MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{list.get(position).getFileName()}) > 0) {
                    // The item is removed from the list before notifyItemRemoved so the adapter's
                    // count matches the animation. The shared list also shrinks for the caller.
                    list.remove(position);
                    notifyItemRemoved(position);
                    Toast.makeText(context, "File deleted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "File can't be deleted.", Toast.LENGTH_SHORT).show();
                }
            } else {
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
