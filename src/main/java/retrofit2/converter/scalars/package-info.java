// Carries the package's non-null default.
@EverythingIsNonNull
package retrofit2.converter.scalars;

import retrofit2.internal.EverythingIsNonNull;
