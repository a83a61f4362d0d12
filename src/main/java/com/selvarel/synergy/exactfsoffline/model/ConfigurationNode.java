/*
 * Tree node for a configuration hierarchy that is loaded lazily and read out as a flat list. A
 * node is built from its data object either as a main node or as a child node. Its children start
 * null and the node starts closed; children and the parent link are attached later through
 * setChildren and setParentNode. refreshFlattenedConfigurations walks the subtree depth-first. It
 * appends each child and descends only into open nodes whose children are loaded. getLevelDepth
 * climbs the parentNode links to give each node's level.
 */
package com.selvarel.synergy.exactfsoffline.model;

import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationNodeData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainConfigurationNodeData;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationNode
{
    private String configurationCode;
    private String configurationHeaderId;
    private String description;
    private String id;
    private String jobHeaderId;
    private String parentId;
    private String serialNumber;
    private String serialNumberId;

    private boolean hasConfiguration;
    private boolean main;
    private boolean open;
    /**
     * Only setLoading can set this to true. Both flatten methods clear it once this node's
     * children list is non-empty.
     */
    private boolean loading;

    /**
     * Child count reported by the data object. It can be above zero while children is still null,
     * and flattening needs both before it descends.
     */
    private int numberOfChildren;

    /**
     * Both data constructors set this to null, so a node's children count as not loaded, rather
     * than empty, until setChildren is called.
     */
    private List<ConfigurationNode> children;
    /**
     * Holds the list returned by the last refreshFlattenedConfigurations call on this node.
     * getFlattenedConfigurationsCache returns it without rebuilding, and it is null before the
     * first refresh.
     */
    private List<ConfigurationNode> flattenedConfigurationsCache;

    /**
     * Object link that getLevelDepth climbs. It is independent of the parentId string, and no
     * constructor sets it.
     */
    private ConfigurationNode parentNode;

    public ConfigurationNode()
    {
    }

    /**
     * Main node. Only code, id, child count and hasConfiguration come from the data. Description
     * is set to an empty string rather than null, and the serial, header and parent fields stay
     * null.
     */
    public ConfigurationNode(MainConfigurationNodeData pNewMainConfigurationNodeData)
    {
        this.setMain(true);
        this.setChildren(null);
        this.setConfigurationCode(pNewMainConfigurationNodeData.getConfigurationCode());
        this.setId(pNewMainConfigurationNodeData.getId());
        this.setNumberOfChildren(pNewMainConfigurationNodeData.getNumberChildren());
        this.setOpen(false);
        this.setHasConfiguration(pNewMainConfigurationNodeData.hasConfiguration());
        this.setDescription("");
    }

    /**
     * Child node. It takes the same fields as a main node, plus serial number, serial number id,
     * configuration header id, job header id, parent id and description. main is false, so isMain
     * tells the two kinds apart.
     */
    public ConfigurationNode(ConfigurationNodeData pNewConfigurationNodeData)
    {
        this.setMain(false);
        this.setChildren(null);
        this.setConfigurationCode(pNewConfigurationNodeData.getConfigurationCode());
        this.setId(pNewConfigurationNodeData.getId());
        this.setNumberOfChildren(pNewConfigurationNodeData.getNumberChildren());
        this.setOpen(false);
        this.setHasConfiguration(pNewConfigurationNodeData.hasConfiguration());
        this.setSerialNumber(pNewConfigurationNodeData.getSerialNumber());
        this.setConfigurationHeaderId(pNewConfigurationNodeData.getConfigurationHeaderId());
        this.setSerialNumberId(pNewConfigurationNodeData.getSerialNumberId());
        this.setJobHeaderId(pNewConfigurationNodeData.getJobHeaderId());
        this.setParentId(pNewConfigurationNodeData.getParentId());
        this.setDescription(pNewConfigurationNodeData.getDescription());
    }

    /**
     * Recursive pre-order helper that appends each child in turn. If that child is open, has a
     * positive count and has loaded children, the helper recurses, so the child's descendants
     * follow it directly. Example: children A (open, loaded with A1 and A2) and B (closed) give A,
     * A1, A2, B. Callers reach it only with a non-null children list, since the loop reads it.
     */
    private void addFlattenedChildren(List<ConfigurationNode> pConfigurationNodeList)
    {
        if (this.getChildren() != null && this.getChildren().size() > 0)
        {
            this.setLoading(false);
        }

        for (ConfigurationNode configurationNode : this.getChildren())
        {
            pConfigurationNodeList.add(configurationNode);
            if (configurationNode.isOpen() && configurationNode.getNumberOfChildren() > 0 && configurationNode.getChildren() != null)
            {
                configurationNode.addFlattenedChildren(pConfigurationNodeList);
            }
        }
    }

    /**
     * Delegates with pInvalidate false and returns the list that the refresh builds.
     */
    public List<ConfigurationNode> getFlattenedConfigurations()
    {
        return this.refreshFlattenedConfigurations(false);
    }

    /**
     * Builds the flat list of this node's descendants in the order described for
     * addFlattenedChildren, not including the node itself. It stores the list in
     * flattenedConfigurationsCache and returns it. children must be non-null for the loop. A new
     * list is assigned on each call, so lists returned earlier do not change.
     */
    public List<ConfigurationNode> refreshFlattenedConfigurations(boolean pInvalidate)
    {
        if (flattenedConfigurationsCache == null || pInvalidate)
        {
            flattenedConfigurationsCache = null;
        }

        flattenedConfigurationsCache = new ArrayList<>();

        // Having a non-empty children list means this level is loaded, so the loading flag is
        // cleared before walking it.
        if (this.getChildren() != null && this.getChildren().size() > 0)
        {
            this.setLoading(false);
        }

        for (ConfigurationNode configurationNode : this.getChildren())
        {
            flattenedConfigurationsCache.add(configurationNode);
            // Descends only into open children whose children list is loaded.
            if (configurationNode.getNumberOfChildren() > 0 && configurationNode.isOpen() && configurationNode.getChildren() != null)
            {
                configurationNode.addFlattenedChildren(flattenedConfigurationsCache);
            }
        }

        return flattenedConfigurationsCache;
    }

    public List<ConfigurationNode> getChildren()
    {
        return children;
    }

    public String getConfigurationCode()
    {
        return configurationCode;
    }

    public String getConfigurationHeaderId()
    {
        return configurationHeaderId;
    }

    public String getDescription()
    {
        return description;
    }

    public List<ConfigurationNode> getFlattenedConfigurationsCache()
    {
        return flattenedConfigurationsCache;
    }

    public String getId()
    {
        return id;
    }

    public String getJobHeaderId()
    {
        return jobHeaderId;
    }

    /**
     * Counts nodes up the parentNode chain. A node without a parentNode is depth 1, its child is 2
     * and a grandchild is 3. A node with parentId set but no parentNode still returns 1.
     */
    public int getLevelDepth()
    {
        return this.getParentNode() == null ? 1 : this.getParentNode().getLevelDepth() + 1;
    }

    public int getNumberOfChildren()
    {
        return numberOfChildren;
    }

    public String getParentId()
    {
        return parentId;
    }

    public ConfigurationNode getParentNode()
    {
        return parentNode;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getSerialNumberId()
    {
        return serialNumberId;
    }

    public boolean isHasConfiguration()
    {
        return hasConfiguration;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public boolean isMain()
    {
        return main;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setChildren(List<ConfigurationNode> pNewChildren)
    {
        children = pNewChildren;
    }

    public void setConfigurationCode(String pNewConfigurationCode)
    {
        configurationCode = pNewConfigurationCode;
    }

    public void setConfigurationHeaderId(String pNewConfigurationHeaderId)
    {
        configurationHeaderId = pNewConfigurationHeaderId;
    }

    public void setDescription(String pNewDescription)
    {
        description = pNewDescription;
    }

    public void setHasConfiguration(boolean pNewHasConfiguration)
    {
        hasConfiguration = pNewHasConfiguration;
    }

    public void setId(String pNewId)
    {
        id = pNewId;
    }

    public void setJobHeaderId(String pNewJobHeaderId)
    {
        jobHeaderId = pNewJobHeaderId;
    }

    public void setLoading(boolean pNewLoading)
    {
        loading = pNewLoading;
    }

    public void setMain(boolean pNewMain)
    {
        main = pNewMain;
    }

    public void setNumberOfChildren(int pNewNumberOfChildren)
    {
        numberOfChildren = pNewNumberOfChildren;
    }

    public void setOpen(boolean pNewOpen)
    {
        open = pNewOpen;
    }

    public void setParentId(String pNewParentId)
    {
        parentId = pNewParentId;
    }

    public void setParentNode(ConfigurationNode pNewParentNode)
    {
        parentNode = pNewParentNode;
    }

    public void setSerialNumber(String pNewSerialNumber)
    {
        serialNumber = pNewSerialNumber;
    }

    public void setSerialNumberId(String pNewSerialNumberId)
    {
        serialNumberId = pNewSerialNumberId;
    }
}
