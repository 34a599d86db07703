/* Stand-in for the platform's hidden android.content.pm.IPackageInstallObserver (not in the
   android-all jar the app is built against); the upgrade SDK's session installer reports results to it. */
package android.content.pm;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the outcome of a package install. */
public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
