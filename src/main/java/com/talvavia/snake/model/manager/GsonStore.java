/*
 * Builds Gson instances that turn cached server JSON into config objects. createGsonForModel
 * registers read-only adapters for four item model types that parse through GsonExt and then load
 * resources for active items; createProductGson parses ProductConfig.Item by reading its type
 * first and using it to choose the element type of its items list, which it decodes with the
 * shared model Gson. createGsonForBp registers a pass check adapter built with a pad flag. None of
 * these adapters serialize: each write throws IllegalAccessError.
 */
package com.talvavia.snake.model.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.converter.type.TypeInfo;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductConfig;
import com.talvavia.snake.model.entity.passcheck.PassCheckConfig;
import com.talvavia.snake.model.entity.passcheck.PassCheckConfigAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/********************************
 *
 * 功能描述: 配置文件读取转换处理
 ********************************/
public final class GsonStore {

    /**
     * Built once when the class loads and reused by every product Gson, so product item lists
     * whose element types are these models pass through the resource-loading adapters below.
     */
    private static Gson gsonForModel = createGsonForModel();


    /**
     * 创建GsonForBp
     */
    public static Gson createGsonForBp(boolean isPad) {
        GsonBuilder builder = new GsonBuilder();
        // Each call builds a new Gson and bakes isPad into the adapter, so pad and non-pad parsing
        // need separate instances.
        builder.registerTypeAdapter(PassCheckConfig.class, new PassCheckConfigAdapter(isPad));
        return builder.create();
    }


    /**
     * 创建GsonForModel
     */
    public static Gson createGsonForModel() {
        GsonBuilder builder = new GsonBuilder();


        // skin / model 转换
        TypeAdapter<SkinModel> skinAdapter = new TypeAdapter<SkinModel>() {
            @Override
            public SkinModel read(JsonReader in) throws IOException {
                // Parsing is delegated to the Gson from GsonExt, not to the one being built here.
                SkinModel skinModel = GsonExt.get().fromJson(in, SkinModel.class);

                // 载入图片资源
                if (skinModel.isActive()) {
                    // Only active models load resources; inactive ones are returned as parsed.
                    skinModel.initResourceFromServer();
                }
                return skinModel;
            }

            @Override
            public void write(JsonWriter out, SkinModel value) throws IOException {
                // Writing a SkinModel with this Gson throws IllegalAccessError, which is an Error
                // rather than an IOException.
                throw new IllegalAccessError("不会解析skin");
            }
        };
        builder.registerTypeAdapter(SkinModel.class, skinAdapter);


        // 领地皮肤
        TypeAdapter<TeamSuitModel> teamSuitModelAdapter = new TypeAdapter<TeamSuitModel>() {
            @Override
            public TeamSuitModel read(JsonReader in) throws IOException {
                // Same parse-then-load pattern as the skin adapter.
                TeamSuitModel teamSuitModel = GsonExt.get().fromJson(in, TeamSuitModel.class);

                // 载入图片资源
                if (teamSuitModel.isActive()) {
                    teamSuitModel.initResourceFromServer();
                }
                return teamSuitModel;
            }

            @Override
            public void write(JsonWriter out, TeamSuitModel value) throws IOException {
                throw new IllegalAccessError("不会解析team_suit");
            }
        };
        builder.registerTypeAdapter(TeamSuitModel.class, teamSuitModelAdapter);

        // 击杀特效
        TypeAdapter<KillStyleModel> KillStyleModelAdapter = new TypeAdapter<KillStyleModel>() {
            @Override
            public KillStyleModel read(JsonReader in) throws IOException {
                // Same parse-then-load pattern as the skin adapter.
                KillStyleModel killStyleModel = GsonExt.get().fromJson(in, KillStyleModel.class);

                // 载入图片资源
                if (killStyleModel.isActive()) {
                    killStyleModel.initResourceFromServer();
                }
                return killStyleModel;
            }

            @Override
            public void write(JsonWriter out, KillStyleModel value) throws IOException {
                throw new IllegalAccessError("不会解析ks");
            }
        };
        builder.registerTypeAdapter(KillStyleModel.class, KillStyleModelAdapter);

        // 游戏表情
        TypeAdapter<GameFaceModel> gameFaceModelAdapter = new TypeAdapter<GameFaceModel>() {
            @Override
            public GameFaceModel read(JsonReader in) throws IOException {
                // Same parse-then-load pattern as the skin adapter.
                GameFaceModel gameFaceModel = GsonExt.get().fromJson(in, GameFaceModel.class);

                // 载入图片资源
                if (gameFaceModel.isActive()) {
                    gameFaceModel.initResourceFromServer();
                }
                return gameFaceModel;
            }

            @Override
            public void write(JsonWriter out, GameFaceModel value) throws IOException {
                throw new IllegalAccessError("不会解析GameFace");
            }
        };
        builder.registerTypeAdapter(GameFaceModel.class, gameFaceModelAdapter);
        return builder.create();
    }

    /**
     * 创建ProductGson
     */
    public static Gson createProductGson() {
        GsonBuilder builder = new GsonBuilder();
        // 自定义解析数据
        TypeAdapter<ProductConfig.Item> itemServerModelTypeAdapter = new TypeAdapter<ProductConfig.Item>() {
            @Override
            public ProductConfig.Item read(JsonReader in) throws IOException {
                // A fresh item per JSON object, read field by field.
                ProductConfig.Item item = new ProductConfig.Item();

                in.beginObject();
                // Set before reading, so an object without an items key yields an empty list
                // instead of null.
                item.items = new ArrayList<>();
                while (in.hasNext()) {
                    String name = in.nextName();

                    switch (name) {
                        case "type":
                            // type must come before items in the JSON: items is resolved with
                            // whatever type has been read so far, so if items comes first the
                            // lookup uses the field's initial value.
                            item.type = in.nextInt();
                            break;
                        case "items":
                            // E.g. {"type":3,"items":[...]} looks up type 3; if TypeTokenManager
                            // knows it, the list is decoded as that type's data list type through
                            // gsonForModel, otherwise it is kept as raw JsonElement entries.
                            TypeInfo typeInfo = TypeTokenManager.getInstance().get(item.type);
                            if (typeInfo != null) {
                                item.items = gsonForModel.fromJson(in, typeInfo.getDataListType());
                            } else {
                                item.items = gsonForModel.fromJson(in, new TypeToken<List<JsonElement>>() {}.getType());
                            }
                            break;
                        default:
                            // Unknown keys are skipped, so extra server fields do not break
                            // parsing.
                            in.skipValue();
                            break;
                    }
                }
                // Closes the object; needed so the reader is positioned correctly for the caller.
                in.endObject();

                return item;
            }

            @Override
            public void write(JsonWriter out, ProductConfig.Item value) throws IOException {
                // Serialization is unsupported here as well.
                throw new IllegalAccessError("不会解析");
            }
        };
        builder.registerTypeAdapter(ProductConfig.Item.class, itemServerModelTypeAdapter);

        // A new Gson per call; the shared gsonForModel is not rebuilt.
        return builder.create();
    }


}
