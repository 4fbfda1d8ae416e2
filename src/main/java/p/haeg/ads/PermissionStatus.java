package p.haeg.ads;

/** Whether the app holds the permissions that the engine needs. */
public enum PermissionStatus {
    HAVE_ALL_PERMISSIONS,
    MISSING_INTERNET_PERMISSION
}
