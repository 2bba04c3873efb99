// Stand-in for the picture picker library's org.fireking.app.imagelib.entity.ImageBean (not the
// library's code): one picked image.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {

	public String path;
}
