// The platform parcelables that this tree's AIDL uses (aidl -p): Debian ships no framework.aidl.
parcelable android.os.Bundle;
