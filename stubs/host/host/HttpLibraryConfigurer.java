// The phone's part for the app's Apache HTTP client. On a phone the org.apache.http classes that the app calls
// are one library. android-all holds a few of the platform's own (its SSL socket factory among them) that do not
// fit httpclient 4.5, and an HTTPS request fails on them. So the sandbox leaves the whole package to httpclient
// 4.5 (ahead of android-all on the class path). Robolectric finds this configurer through
// src/test/resources/META-INF/services.
package host;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class HttpLibraryConfigurer extends AndroidConfigurer {

    @Inject
    public HttpLibraryConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
