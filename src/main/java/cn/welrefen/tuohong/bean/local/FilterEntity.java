package cn.welrefen.tuohong.bean.local;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the filter drawer: a group title (TITLE) or one choosable value (VALUE) of a group.
 * type is the group's FilterType name.
 */
public class FilterEntity implements MultiItemEntity {

    public static final int TITLE = 1;
    public static final int VALUE = 2;

    private final int itemType;
    private final String type;
    private final String name;
    private final String value;

    public FilterEntity(int itemType, String type, String name, String value) {
        this.itemType = itemType;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
