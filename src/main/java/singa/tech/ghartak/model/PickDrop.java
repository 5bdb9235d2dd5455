package singa.tech.ghartak.model;

/**
 * One saved pickup or drop address, as the list endpoints return it.
 */
public class PickDrop {
    String id, name, mobile, address, landmark, latitude, longitude, created_at;

    public PickDrop(String id, String name, String mobile, String address, String landmark, String latitude, String longitude, String created_at) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.landmark = landmark;
        this.latitude = latitude;
        this.longitude = longitude;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getLandmark() {
        return landmark;
    }
}
