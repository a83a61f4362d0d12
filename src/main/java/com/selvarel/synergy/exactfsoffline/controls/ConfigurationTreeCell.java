/*
 * Builds and binds one row of a configuration tree. The constructor inflates the row layout once
 * and wires two click targets, and bindNode then repaints the same views for whichever
 * ConfigurationNode it is given, so one cell can be reused across nodes. A tap on the indent area
 * expands or collapses a node that has children, and a tap on the rest of the row selects it. Both
 * handlers only report to the ConfigurationTreeCellListener and change nothing themselves.
 * bindNode must run before either click, since both handlers read the bound node.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;

public class ConfigurationTreeCell {
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private LinearLayout treeIconLayout;
    private TextView configurationText;
    /**
     * Set through setSpinnning and read only by bindNode, so a change shows on the next bind.
     */
    private boolean spinning;
    private ProgressBar progressBar;
    private ImageView selectedIcon;
    private ImageView treeIcon;
    private View view;
    private ConfigurationNode configurationNode;
    /**
     * Id of the currently selected node. It is compared case-insensitively with the bound node's
     * id to show the check icon and to ignore taps on a row that is already selected.
     */
    private String selectedId;
    private ConfigurationTreeCellListener cellListener;

    public ConfigurationTreeCell(FragmentActivity context) {
        this.activity = context;
        inflater = context.getLayoutInflater();

        view = inflater.inflate(R.layout.cell_configuration_tree, null);
        configurationText = (TextView) view.findViewById(R.id.configuration_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        treeIcon = (ImageView)view.findViewById(R.id.treeicon);
        selectedIcon = (ImageView) view.findViewById(R.id.selected_icon);
        treeIconLayout = (LinearLayout) view.findViewById(R.id.treeicon_layout);
        treeIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cellListener!=null){
                    // Leaf nodes fall through both branches, so a tap on their indent area does
                    // nothing. For other nodes the open flag picks collapse or expand.
                    if(configurationNode.getNumberOfChildren()>0 && configurationNode.isOpen()){
                        cellListener.onNodeCollapsed(configurationNode);
                    }
                    else if(configurationNode.getNumberOfChildren()>0 && !configurationNode.isOpen()){
                        cellListener.onNodeExpanded(configurationNode);
                    }
                }
            }
        });
        view.setOnClickListener(rowClickListener);
    }

    public int dpToPx(int dp)
    {
        // Scales by xdpi / 160: with xdpi 320, 10 dp becomes Math.round(10 * 2) = 20 px.
        float density = this.activity.getResources().getDisplayMetrics().xdpi;
        return Math.round((float)dp * (density / 160f));
    }

    public void bindNode(ConfigurationNode node, String selectedId){
        this.configurationNode = node;
        this.selectedId = selectedId;
        // The serial number is appended only when it has non-blank text. %S prints it upper-cased,
        // so "ab12" shows as "AB12".
        if(node.getSerialNumber()!=null && node.getSerialNumber().trim().length()>0)
            configurationText.setText(String.format("%s %s - %S", node.getConfigurationCode(), node.getDescription(), node.getSerialNumber()));
        else
            configurationText.setText(String.format("%s %s", node.getConfigurationCode(), node.getDescription()));
        // The indent grows by one icon slot plus 2 dp per depth level. Depth 2 with a
        // tree_icon_size of 24 and xdpi 160 gives 2 * 26 = 52 px, and depth 0 gives width 0.
        treeIconLayout.getLayoutParams().width =  (node.getLevelDepth() * dpToPx(this.activity.getResources().getInteger(R.integer.tree_icon_size) + 2));
        if(node.getNumberOfChildren()>0) {
            treeIcon.setVisibility(View.VISIBLE);

            if(node.isOpen()) {
                treeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.config_collapse));
            }
            else{
                treeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.config_expand));
            }
        }
        else
            treeIcon.setVisibility(View.INVISIBLE);
        // While spinning or loading, the progress bar takes the place of the selection icon.
        // selectedId is only read in the else branch, where it must be non-null.
        if (spinning==true || node.isLoading())
        {
                progressBar.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.GONE);
                progressBar.setIndeterminate(true);
        }
        else {
            progressBar.setVisibility(View.GONE);

            if(selectedId.equalsIgnoreCase(node.getId()))
                selectedIcon.setVisibility(View.VISIBLE);
            else
                selectedIcon.setVisibility(View.GONE);
        }
    }

    public View getView(){
        return view;
    }

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Check if already selected
            if(!configurationNode.getId().equalsIgnoreCase(selectedId)){
                // Nodes with a null or empty parent id are never reported as selected, so a tap on
                // a root row does nothing.
                if(configurationNode.getParentId()!=null && configurationNode.getParentId().length()!=0) {
                    if(cellListener!=null){
                        cellListener.onNodeSelected(configurationNode);
                    }
                }
            }
        }
    };

    public void setCellListener(ConfigurationTreeCellListener listener){
        this.cellListener = listener;
    }
    public void setSpinnning(boolean spin) {
        this.spinning = spin;
    }

    public interface ConfigurationTreeCellListener{
        public void onNodeExpanded(ConfigurationNode node);
        public void onNodeCollapsed(ConfigurationNode node);
        public void onNodeSelected(ConfigurationNode node);
    }
}
