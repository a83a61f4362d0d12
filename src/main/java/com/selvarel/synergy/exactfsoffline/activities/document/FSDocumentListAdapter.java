/*
 * Turns a list of documents into list rows with date headers. setData walks the documents in order
 * and inserts a header row each time the formatted relative period of the modified date changes.
 * getView builds either a SectionHeaderCell or a DocumentWithDownloadListCell, stores that cell in
 * the view tag and binds the row through bindItem. A row's type is decided only by whether it
 * holds a document.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.documents.DocumentListItem;
import com.selvarel.synergy.exactfsoffline.controls.DocumentWithDownloadListCell;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FSDocumentListAdapter extends BaseAdapter {

    /**
     * Each row holds either a header or a document; setData never sets both on the same row.
     */
    private ArrayList<DocListItem> items = new ArrayList<DocListItem>();
    /**
     * Reset to null at the start of setData, so the first document always gets a header.
     */
    private String lastHeader;
    private MainActivity activity;
    /**
     * Given to each document cell on every bind, so it should be set before data is shown.
     */
    private DocumentWithDownloadListCell.DocumentCellListener cellListener;
    public FSDocumentListAdapter(MainActivity activity){
        this.activity=activity;
        items = new ArrayList<DocListItem>();
    }

    private class DocListItem{
        private String header;
        private DocumentListItem document;
        public DocListItem(){}
        public String getHeader() {
            return header;
        }
        public DocumentListItem getItem() {
            return document;
        }
        public void setHeader(String value) {
            header = value;
        }
        public void setItem(DocumentListItem value) {
            document = value;
        }
    }

    /**
     * Type 0 binds a header and type 1 a document. The instanceof checks skip a holder of the
     * wrong kind or a null holder.
     */
    private void bindItem(Object holder, int type, FSDocumentListAdapter.DocListItem item){
        switch (type){
            case 0:
                if(holder instanceof SectionHeaderCell){
                    ((SectionHeaderCell)holder).setData(item.getHeader());
                }
                break;
            case 1:
                if(holder instanceof  DocumentWithDownloadListCell){
                    ((DocumentWithDownloadListCell)holder).setDocumentCellListener(cellListener);
                    ((DocumentWithDownloadListCell)holder).setData(item.getItem());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
       return items.size();
    }

    @Override
    public Object getItem(int i) {
        FSDocumentListAdapter.DocListItem docListItem = items.get(i);
        // Returns null for header rows, so callers must check, as onListItemClick does.
        return docListItem.getItem() != null ? docListItem.getItem(): null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change whenever setData inserts or removes
        // headers.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        FSDocumentListAdapter.DocListItem docListItem = items.get(position);
        // 1 means a document row and 0 a header row; both must stay below getViewTypeCount.
        return docListItem.getItem() != null ? 1:0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        Object holder = null;
        FSDocumentListAdapter.DocListItem docListItem = items.get(i);

        // ListView recycles views per view type, so a recycled view's tag holds a cell that
        // matches this row's type.
        if(convertView == null){
            switch (type){
                case 0:
                    SectionHeaderCell sectionHeaderCell = new SectionHeaderCell(this.activity);
                    convertView = sectionHeaderCell.getView();
                    holder = sectionHeaderCell;
                    break;
                case 1:
                    DocumentWithDownloadListCell documentListCell = new DocumentWithDownloadListCell(this.activity, true);
                    convertView = documentListCell.getView();
                    holder = documentListCell;

                default:
                    break;
            }

            if(convertView != null) {
                convertView.setTag(holder);
            }

        }else{
            holder = convertView.getTag();
        }

        this.bindItem(holder,type, docListItem);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setData(List<DocumentListItem> documents){
        items.clear();
        lastHeader = null;
        // Only neighbouring documents share a header, so the input should be sorted by date. If
        // the first two dates format to the same period and the third to another, the rows are
        // header, doc, doc, header, doc.
        for(DocumentListItem document : documents) {

            // A section header is inserted whenever the date changes
            String header = Utilities.formatRelativePeriod(new DateTime(document.getModifiedDate()));
            if (!header.equalsIgnoreCase(lastHeader)) {
                FSDocumentListAdapter.DocListItem sh = new FSDocumentListAdapter.DocListItem();
                sh.setHeader(header);
                lastHeader = header;

                items.add(sh);
            }
            FSDocumentListAdapter.DocListItem item = new FSDocumentListAdapter.DocListItem();
            item.setItem(document);
            items.add(item);
        }
    }

    public void setDocumentCellListener(DocumentWithDownloadListCell.DocumentCellListener value) {
        this.cellListener = value;
    }
}
