// Stand-in for the app container library: the container's Application base class.
package container

import android.app.Application

open class ContainerApplication : Application()
