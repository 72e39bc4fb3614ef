/*
 * Holds one stored document or folder record as plain getters and setters. Nested content is kept
 * as JSON text, not as object lists. The tests build folders by serialising child beans with Gson
 * into fileDaoBeans, so a whole tree of folders lives inside its top-level record's string. Gson
 * writes the field names as JSON keys, so renaming a field changes the key it reads from and
 * writes to stored JSON.
 */
package scanapp.data.bean;

/**
 * One stored record: a document or a folder. images is a JSON list of image paths, fileDaoBeans a
 * JSON list of child records (a folder's documents and sub-folders).
 */
public class PhotoDaoBean {
    private int id;
    private String name;
    private int type;
    private String cardType;
    private String images;
    /**
     * Each child written here is a full PhotoDaoBean, and a sub-folder carries its own children in
     * its own fileDaoBeans string.
     */
    private String fileDaoBeans;
    private boolean isFolder;
    private int level;
    private long createTime;
    private long time;
    private String path;
    // List state only, never stored.
    private transient boolean isSelected;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getFileDaoBeans() { return fileDaoBeans; }
    public void setFileDaoBeans(String fileDaoBeans) { this.fileDaoBeans = fileDaoBeans; }
    /**
     * The getter is isFolder but the setter is setIsFolder. Kotlin therefore treats isFolder as
     * read-only, and Kotlin callers must call setIsFolder(true).
     */
    public boolean isFolder() { return isFolder; }
    public void setIsFolder(boolean isFolder) { this.isFolder = isFolder; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    /**
     * isSelected pairs with setSelected, so Kotlin sees a writable isSelected property.
     */
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { this.isSelected = selected; }
}
