// Stand-in for the com.ox GPUImage port (outside code no registry serves): lays a texture bitmap,
// scaled to the input, over the input by the texture's alpha.
package com.ox.gpuimage;

public class GPUImageTextureFilter extends GPUImageTwoInputFilter {
}
