/*
 * Getter and setter contract for attaching a MeshInfo cell to an implementing object.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal;

import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;

public interface IMesh {
    void setMeshInfo(MeshInfo info);
    MeshInfo getMeshInfo();
}
